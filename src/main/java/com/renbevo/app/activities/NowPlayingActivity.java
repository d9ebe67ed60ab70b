/*
 * Full-screen now-playing queue screen that hosts NowPlayingFragment under a toolbar with a close
 * icon, and slides down when it closes. Its menu either clears the queue or adds the whole queue
 * to a playlist. The add-to-playlist dialog carries a bundle marked with KEY_SONG_QUERY. The
 * create, pick and created callbacks check for that key to tell requests from this screen apart
 * from others, which go to BaseActivity.
 */
package com.renbevo.app.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.fragment.NowPlayingFragment;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.util.RemoteHelper;

public class NowPlayingActivity extends BaseActivity implements NowPlayingFragment.OnNowPlayingListener {

    /**
     * Bundle key that marks playlist requests started from this screen.
     */
    private final static String KEY_SONG_QUERY = "key-song-query";

    @Override
    protected void onSetupActivity() {
        setContentView(R.layout.activity_now_playing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // A recreated screen keeps the queue fragment that was restored.
        if (getSupportFragmentManager().findFragmentByTag(NowPlayingFragment.class.getSimpleName()) == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.now_playing_fl_container, new NowPlayingFragment(), NowPlayingFragment.class.getSimpleName()).commit();
        }
    }

    private void onClearAllClicked() {
        // Clears the queue, resets the widgets to no song, cancels the playback notification, and
        // then closes the screen.
        ManagerFactory.getNowPlayingManager().clear();
        RemoteHelper remoteHelper = RemoteHelper.getInstance();
        remoteHelper.updateWidgets(this, null, false);
        remoteHelper.cancelNotification(this);
        onCloseClicked();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.now_playing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.now_playing_clear:
                onClearAllClicked();
                return true;
            case R.id.now_playing_add_to_playlist:
                // Query covering every song currently in the now-playing list.
                CursorQuery cursorQuery = DataProvider.getPlaylistAudioDataSource().getAllFromNowPlayingQuery();
                showAddToPlaylistDialog(cursorQuery);
                return true;
            // The toolbar's navigation (close) icon arrives as android.R.id.home.
            case android.R.id.home:
                onCloseClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isSliderExpanded() {
        // This screen has no sliding panel, so it always reports it as not expanded.
        return false;
    }

    @Override
    public void onCloseClicked() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed() so the closing animation becomes the
        // stay-then-slide-down pair instead of the default.
        overridePendingTransition(R.anim.stay, R.anim.view_slide_down_anim);
    }

    @Override
    public void onPlaylistCreated(String playlistName, Bundle args) {
        // Needs non-null args holding the query; the playlist name is stored first and then the
        // whole queue is copied into it asynchronously.
        if (args != null && args.getParcelable(KEY_SONG_QUERY) != null) {
            DataProvider.getPlaylistNamesDataSource().addPlaylist(playlistName);
            ManagerFactory.getNowPlayingManager().addAllFromNowPlayingToPlaylistAsync(playlistName);
            String message = getString(R.string.added_to_new_playlist);
            showToast(message, Toast.LENGTH_SHORT);
        } else {
            super.onPlaylistCreated(playlistName, args);
        }
    }

    @Override
    public void onCreatePlaylistClicked(Bundle args) {
        // args must not be null here, since containsKey is called on it directly.
        if (args.containsKey(KEY_SONG_QUERY)) {
            showCreatePlaylistFragment(args);
        } else {
            super.onCreatePlaylistClicked(args);
        }
    }

    @Override
    public void onPlaylistItemClicked(Bundle args, String playlistName) {
        if (args.containsKey(KEY_SONG_QUERY)) {
            // Copies the whole now-playing list rather than reading the query from args; only the
            // key's presence is checked.
            ManagerFactory.getNowPlayingManager().addAllFromNowPlayingToPlaylistAsync(playlistName);
            showToast(getString(R.string.added_to_playlist), Toast.LENGTH_SHORT);
        } else {
            super.onPlaylistItemClicked(args, playlistName);
        }

    }

    private void showAddToPlaylistDialog(CursorQuery cursorQuery) {
        Bundle bundle = new Bundle();
        // The query goes into the bundle mainly as the KEY_SONG_QUERY marker that the callbacks
        // above look for.
        bundle.putParcelable(KEY_SONG_QUERY, cursorQuery);
        AddToPlaylistDialogFragment fragment = AddToPlaylistDialogFragment.newInstance(bundle);
        fragment.show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

}
