/*
 * Draws a row of indicator images. setCount rebuilds the row with one ImageView per item, and
 * setSelectedIndex sets the selected state on the image at the given position and clears it on all
 * the others. The drawable is left to show the selected look.
 */
package com.renbevo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbevo.app.R;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {

    private final Context mContext;
    private int mCount = 0;
    /**
     * Holds the same images as the child views, in the same order, so setSelectedIndex can index
     * them directly.
     */
    private List<ImageView> mIndicators = new ArrayList<>();

    public IndicatorView(Context context) {
        super(context);
        mContext = context;
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setCount(int count) {
        mCount = count;

        // Clearing first means repeated calls replace the row instead of appending to it. A count
        // of zero or less leaves the view empty.
        removeAllViews();
        mIndicators.clear();

        addIndicators();
    }

    private ImageView makeNewIndicator() {
        ImageView indicator = new ImageView(mContext);
        indicator.setBackgroundResource(android.R.color.transparent);
        indicator.setImageResource(R.drawable.ic_grid_item_indicator);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The padding is in raw pixels, so the gap between indicators changes with screen density.
        indicator.setPadding(5, 0, 0, 0);
        indicator.setLayoutParams(params);
        return indicator;
    }

    private void addIndicators() {
        for (int i = 0; i < mCount; i++) {
            ImageView imageView = makeNewIndicator();
            addView(imageView);
            mIndicators.add(imageView);
        }
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < mIndicators.size(); i++) {
            // An index outside 0 to count-1 leaves every indicator unselected.
            if (i == index) {
                mIndicators.get(i).setSelected(true);
            } else {
                mIndicators.get(i).setSelected(false);
            }
        }
    }
}
