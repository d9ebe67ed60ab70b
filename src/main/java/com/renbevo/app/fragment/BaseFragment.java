/*
 * Shared base for the music fragments. It provides playback and queue actions, adding songs to
 * playlists through two dialog fragments, a single reused toast, a lazily built song action popup,
 * and a scroll listener that hides the popup and tells HomeActivity which way the user scrolls.
 * The playlist dialogs call back into this fragment as their target and carry the chosen song in a
 * bundle under KEY_SONG; onPlaylistCreated and onPlaylistItemClicked read it back and go through
 * addToPlaylist. Playback first updates the now-playing manager and then starts MusicService with
 * a play-new action, so the selection is set before the service is asked to play.
 */
package com.renbevo.app.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.fragment.dialog.CreatePlaylistFragment;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.MusicAction;
import com.renbevo.app.view.AudioActionView;

public class BaseFragment extends Fragment implements CreatePlaylistFragment.OnCreatePlaylistListener, AddToPlaylistDialogFragment.AddToPlaylistDialogListener {

    /**
     * The same bundle carries the song from showAddToPlaylistDialog to the add dialog, and through
     * onCreatePlaylistClicked on to the create dialog.
     */
    private static final String KEY_SONG = "key-song";

    private Toast mToast;
    private AudioActionView mAudioActionView;
    protected OnMusicDetailClickListener mOnMusicDetailClickListener;

    public interface OnMusicDetailClickListener {

        void onArtistClicked(Artist artist, ImageView artistArt);

        void onAlbumClicked(Album album, ImageView albumArt);
    }

    protected void playAudio(Song song) {
        invokeMusic(song);
        showToast(getString(R.string.playing_now), Toast.LENGTH_SHORT);
    }

    protected void addToQueue(Song song) {
        // A false return is reported as the song already being in the queue; only the toast
        // differs between the two outcomes.
        boolean added = ManagerFactory.getNowPlayingManager().addToNowPlaying(song);

        if (added) {
            showToast(getString(R.string.song_added_to_queue), Toast.LENGTH_SHORT);
        } else {
            showToast(getString(R.string.song_already_added_to_queue), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The whole string must be ASCII letters, so "É" and "" return false, and a null name throws
     * NullPointerException.
     */
    public boolean isAlphabet(String name) {
        return name.matches("[a-zA-Z]+");
    }

    protected void showAddToPlaylistDialog(Song song) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SONG, song);
        AddToPlaylistDialogFragment fragment = AddToPlaylistDialogFragment.newInstance(bundle);
        // The add dialog uses request code 1 and the create dialog 0; neither code is read in this
        // class.
        fragment.setTargetFragment(this, 1);
        fragment.show(getFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPlaylistCreated(String playlistName, Bundle bundle) {
        DataProvider.getPlaylistNamesDataSource().addPlaylist(playlistName);

        // When a song came along, only addToPlaylist's toast is shown; the long "playlist created"
        // toast appears only for a playlist created without a song.
        if (bundle != null) {
            Song song = bundle.getParcelable(KEY_SONG);
            if (song != null) {
                addToPlaylist(song, playlistName);
                return;
            }
        }

        // Show message only if created without song
        showToast(getString(R.string.playlist_created), Toast.LENGTH_LONG);
    }

    @Override
    public void onPause() {
        // The popup is hidden on pause so it is not left open over whatever replaces the fragment.
        hideActionView();
        super.onPause();
    }

    protected void sendMusicRequest(String action, Bundle b) {
        MusicService.startMusicService(getContext(), action, b);
    }

    protected void shuffleAllSongs() {
        // Clear the player to stop the currently playing songs, if any
        MusicPlayer.getInstance().clear();

        // Update current playing selection
        ManagerFactory.getNowPlayingManager().onShuffleAllSongs();

        // Invoke play playing
        startPlaying();
    }

    protected void invokeMusic(Song song) {
        // Update current playing selection
        ManagerFactory.getNowPlayingManager().onPlaySongSelected(song);

        // Invoke play playing
        startPlaying();
    }

    protected void startPlaying() {
        MusicService.startMusicService(getContext(), MusicAction.PLAYER_ACTION_PLAY_NEW);
    }

    @Override
    public void onCreatePlaylistClicked(Bundle bundle) {
        showCreatePlaylistFragment(bundle);
    }

    private void showCreatePlaylistFragment(Bundle bundle) {
        CreatePlaylistFragment fragment = CreatePlaylistFragment.newInstance(bundle);
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), CreatePlaylistFragment.class.getSimpleName());
    }

    public void showToast(String text, int duration) {
        // Cancelling the previous toast first keeps rapid messages from queueing behind each
        // other; only the latest one is shown.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getContext(), text, duration);
        mToast.show();
    }

    public void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showActionView(View anchorView, final Song song) {
        // This popup always receives portrait orientation, whereas the playlist detail screen
        // passes the real configuration.
        getActionView().showActionPopup(anchorView, song, Configuration.ORIENTATION_PORTRAIT, new AudioActionView.AudioActionCallback() {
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
        });
    }

    protected AudioActionView getActionView() {
        // The popup is created on first use and kept for the fragment's lifetime; hideActionView
        // does nothing if it was never built.
        if (mAudioActionView == null) {
            mAudioActionView = new AudioActionView(getContext());
        }
        return mAudioActionView;
    }

    private void hideActionView() {
        if (mAudioActionView != null) {
            mAudioActionView.hide();
        }
    }

    @Override
    public void onPlaylistItemClicked(Bundle bundle, String playlistName) {
        // The bundle must be non-null and hold the song, since addToPlaylist calls song.getId()
        // directly.
        Song song = bundle.getParcelable(KEY_SONG);
        addToPlaylist(song, playlistName);
    }

    private void addToPlaylist(Song song, String playlistName) {
        // Duplicates are detected by song id within the named playlist; an existing entry only
        // produces a toast.
        if (DataProvider.getPlaylistAudioDataSource().isSongExist(song.getId(), playlistName)) {
            showToast(getString(R.string.song_already_added_to_playlist), Toast.LENGTH_SHORT);
        } else {
            DataProvider.getPlaylistAudioDataSource().addToCustomPlaylist(song, playlistName);
            showToast(getString(R.string.added_to_playlist), Toast.LENGTH_SHORT);
        }
    }

    public void setMusicDetailClickListener(OnMusicDetailClickListener listener) {
        mOnMusicDetailClickListener = listener;
    }

    /**
     * True only while the state is DRAGGING. After release a fling moves to SETTLING, so those
     * onScrolled calls neither hide the popup nor change the panel.
     */
    protected boolean userScrolled = false;

    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            userScrolled = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!userScrolled) {
                return;
            }

            hideActionView();

            // Positive dy means the content moves up as the user scrolls further down the list.
            final boolean scrollingDown = dy > 0;
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).changePanelState(scrollingDown);
            }
        }
    };

    public void setViewOnScrollListener(RecyclerView recyclerView) {
        // setOnScrollListener holds a single listener, so calling it replaces any listener
        // previously set on that view.
        recyclerView.setOnScrollListener(mRecyclerViewOnScrollListener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void startActivityWithSceneTransition(Intent intent, ImageView imageView) {
        // Before Lollipop, or with no image to share, a plain startActivity runs. Otherwise the
        // image is shared under the transition_album_cover name, which the destination view needs
        // for the animation to match.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && imageView != null) {
            String transition = getString(R.string.transition_album_cover);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, transition);
            ActivityCompat.startActivity(getContext(), intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }
}
