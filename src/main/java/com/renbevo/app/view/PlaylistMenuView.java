/*
 * Menu entry that shows a playlist name next to an icon. setTitle sets the text and tints the icon
 * with the theme color again each time, so onAfterViews must have bound both views first.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.util.ThemeUtil;

public class PlaylistMenuView extends BaseLinearLayout {

    private TextView mMenuPlaylistTextView;
    private ImageView mMenuPlaylistIconView;

    public PlaylistMenuView(Context context) {
        super(context);
    }

    @Override
    protected void onAfterViews() {
        mMenuPlaylistTextView = findViewById(R.id.menuPlaylistTextView);
        mMenuPlaylistIconView = findViewById(R.id.menuPlaylistIconView);
    }

    public void setTitle(String playlistName) {
        mMenuPlaylistTextView.setText(playlistName);
        ThemeUtil.setImageViewColor(mMenuPlaylistIconView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_playlist_menu;
    }
}
