/*
 * Shows one playlist's songs on the shared detail screen. It reads the playlist name and its
 * cursor query from the launching intent's extras each time they are needed. newIntent writes both
 * extras and the other methods read them back, so the activity has to be started through it or
 * through an intent with the same keys. The header combines art from the query's songs with a song
 * count, and the per-song popup adds a delete action that removes the song from the named
 * playlist.
 */
package com.renbevo.app.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.adapter.DetailListAdapter;
import com.renbevo.app.playlist.CombinedImageLoader;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.ResourceUtil;
import com.renbevo.app.view.AudioActionView;

public class PlaylistDetailActivity extends BaseDetailActivity {

    private static final String KEY_PLAYLIST_NAME = "key-playlist-name";
    private static final String KEY_PLAYLIST_QUERY = "key-playlist-query";

    /**
     * Both extras are needed later: getPlaylistName and getCursorQuery read them back with no
     * fallback, so an intent without them yields a null name or query.
     */
    public static Intent newIntent(Context context, String playlistName, CursorQuery cursorQuery) {
        Intent intent = new Intent(context, PlaylistDetailActivity.class);
        intent.putExtra(KEY_PLAYLIST_NAME, playlistName);
        intent.putExtra(KEY_PLAYLIST_QUERY, cursorQuery);
        return intent;
    }

    @Override
    protected void addHeaderArt(ImageView imageView) {
        new CombinedImageLoader(this).loadBitmap(imageView, getCursorQuery(), true);
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected DetailListAdapter.HeaderInfo getHeaderInfo() {
        // The count query runs against the content resolver each time the header is built, so the
        // header shows the query's current number of rows.
        return new DetailListAdapter.HeaderInfo(
                getPlaylistName(),
                ResourceUtil.getSongCountString(getResources(), getCursorQuery().getCount(getContentResolver()))
        );
    }

    @Override
    protected CursorQuery getCursorQuery() {
        return getIntent().getParcelableExtra(KEY_PLAYLIST_QUERY);
    }

    @Override
    public void onPlaylistItemViewClicked(View view, final Song song) {
        // A null song opens no popup.
        if (song == null) {
            return;
        }

        int orientation = getResources().getConfiguration().orientation;
        // The delete variant of the popup adds a fourth callback, and it removes the song by its
        // id and this activity's playlist name.
        mAudioActionView.showActionPopupWithDelete(view, song, true, orientation, new AudioActionView.AudioActionDeleteCallback() {
            @Override
            public void onPlayActionClicked() {
                playAudio(song);
            }

            @Override
            public void onQueueActionClicked() {
                addToQueue(song);
            }

            @Override
            public void onAddToPlaylistActionClicked() {
                showAddToPlaylistDialog(song);
            }

            @Override
            public void onDeleteActionClicked() {
                DataProvider.getPlaylistAudioDataSource().removeFromPlaylist(song.getId(), getPlaylistName());
            }
        });
    }

    @Override
    public void onMissingSongTapToDeleteClicked(View view, Song song) {
        // Deletes the song from the playlist.
        DataProvider.getPlaylistAudioDataSource().removeFromPlaylist(song.getId(), getPlaylistName());
    }

    public String getPlaylistName() {
        return getIntent().getStringExtra(KEY_PLAYLIST_NAME);
    }
}
