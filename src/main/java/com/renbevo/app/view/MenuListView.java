/*
 * Drives a menu panel that shows album and track counts from MusicManager, one row per playlist,
 * and a create-playlist entry. Taps on playlist rows and on the create entry are forwarded to an
 * optional MenuListViewListener. MenuListView_ sets the manager, text views and playlist container
 * once the layout is inflated, so the methods here must run after that.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.manager.MusicManager;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_menu_list)
public class MenuListView extends LinearLayout {

    public interface MenuListViewListener {
        public void onCreatePlaylistClicked();

        public void onPlaylistClicked(String playlistName);
    }

    @Bean
    MusicManager mMusicManager;

    @ViewById(R.id.albumCountTextView)
    TextView mAlbumCountTextView;

    @ViewById(R.id.musicTrackCountTextView)
    TextView mMusicTrackCountTextView;

    @ViewById(R.id.menuPlaylistLayout)
    LinearLayout mMenuPlaylistLayout;

    /**
     * Optional; it may be null or set at any time, because each click reads it when the click
     * happens.
     */
    private MenuListViewListener mMenuListViewListener;

    private final Context mContext;

    public MenuListView(Context context) {
        super(context);
        mContext = context;
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setAlbumCount() {
        // Each count is turned into a string and placed into its formatted string resource, so the
        // manager is asked afresh on every call.
        mAlbumCountTextView.setText(getResources()
            .getString(R.string.album_count, Integer.toString(mMusicManager.getAlbumCount())));

        mMusicTrackCountTextView.setText(getResources()
            .getString(R.string.music_track_count, Integer.toString(mMusicManager.getMusicItemCount())));
    }

    public void updatePlaylist(List<String> playlists) {
        // Old rows are removed first; a null list then leaves the section empty, and a name that
        // appears twice gets two rows.
        mMenuPlaylistLayout.removeAllViews();
        if (playlists != null) {
            for (final String name : playlists) {
                PlaylistMenuView playlistMenuView = PlaylistMenuView_.build(mContext);
                playlistMenuView.setTitle(name);
                playlistMenuView.setClickable(true);
                playlistMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row captures its own name, so a tap reports that row's playlist.
                        if (mMenuListViewListener != null)
                            mMenuListViewListener.onPlaylistClicked(name);
                    }
                });
                mMenuPlaylistLayout.addView(playlistMenuView);
            }
        }
    }

    @Click(R.id.menuCreatePlaylist)
    protected void onMenuCreatePlaylistClicked() {
        if (mMenuListViewListener != null)
            mMenuListViewListener.onCreatePlaylistClicked();
    }

    public void setMenuListViewListener(MenuListViewListener menuListViewListener) {
        mMenuListViewListener = menuListViewListener;
    }
}
