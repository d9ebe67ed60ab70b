/*
 * Shows a playlist name in a colored, clickable bubble. onAfterViews recolors the root background
 * with the theme's default color and finds the container and label. bind sets the name and makes
 * the inner container call the given listener.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.util.ThemeUtil;

public class BubbleView extends BaseLinearLayout {
    private TextView mPlaylistNameView;
    private LinearLayout mBubbleContainer;

    public BubbleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_playlist_tem_bubble;
    }

    /**
     * The root container's background must be a GradientDrawable, because otherwise the cast
     * throws ClassCastException.
     */
    @Override
    protected void onAfterViews() {
        ((GradientDrawable) findViewById(R.id.playlist_bubble_root_ll_container).getBackground())
                .setColor(ContextCompat.getColor(getContext(), ThemeUtil.getDefaultColor()));
        mBubbleContainer = (LinearLayout) findViewById(R.id.playlist_bubble_ll_container);
        mPlaylistNameView = (TextView)findViewById(R.id.playlist_bubble_name_view);
    }

    public void bind(String playlistName, OnClickListener onClickListener) {
        mPlaylistNameView.setText(playlistName);
        // Clicks are taken on the inner container, not on this view itself.
        mBubbleContainer.setOnClickListener(onClickListener);
    }
}
