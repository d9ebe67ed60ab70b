/*
 * Fills a vertical layout with one AudioItemView per audio entry, separated by divider views, and
 * reports item taps through an AudioListViewCallback.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renbevo.app.R;
import com.renbevo.app.model.AudioDetail;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_audio_list_view)
public class AudioListView extends LinearLayout {

    @ViewById(R.id.rootLayout)
    LinearLayout mRootLayout;

    public final Context mContext;

    public AudioListView(Context context) {
        super(context);
        mContext = context;
    }

    public AudioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void bind(List<AudioDetail> audioDetails, final AudioListViewCallback callback) {
        // Earlier rows are dropped first, so each call shows just the given list; an empty list
        // leaves the layout empty.
        mRootLayout.removeAllViews();
        int index = 0;
        for (final AudioDetail audioDetail : audioDetails) {
            final AudioItemView audioItemView = AudioItemView_.build(mContext);
            audioItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is read only when a row is tapped, and it receives the tapped
                    // row plus that row's own entry.
                    callback.onItemClicked(view, audioDetail);
                }
            });
            audioItemView.bind(audioDetail);
            mRootLayout.addView(audioItemView);
            // A divider goes after every row except the last: 3 entries give row, divider, row,
            // divider, row.
            if (index != (audioDetails.size() - 1))
                mRootLayout.addView(DividerView_.build(mContext));
            index++;
        }
    }

    public static abstract class AudioListViewCallback {
        public abstract void onItemClicked(View view, AudioDetail audioDetail);
    }
}
