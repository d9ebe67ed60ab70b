/*
 * Shows one color as a round swatch, with a done mark on top when it is the theme color. The base
 * layout supplies the layout id and calls onAfterViews to bind the image view, which must happen
 * before setColor is used.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renbevo.app.R;
import com.renbevo.app.libs.RoundImage;

public class CircleColorView extends BaseLinearLayout {

    private ImageView mColorImageView;

    public CircleColorView(Context context) {
        super(context);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAfterViews() {
        mColorImageView = findViewById(R.id.colorImageView);
    }

    public void setColor(int color, boolean isTheme) {
        // The solid 50 by 50 bitmap only supplies the fill. RoundImage wraps it and is set as the
        // background, which leaves the foreground image slot free for the done icon.
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        RoundImage roundImage = new RoundImage(bitmap);
        mColorImageView.setBackground(roundImage);
        // Only a theme entry gets the done icon drawn over the color; a false call clears it.
        if (isTheme) {
            mColorImageView.setImageResource(R.drawable.ic_done_white_24dp);
        } else {
            mColorImageView.setImageDrawable(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_color_item;
    }
}
