/*
 * Shared base for the app's screens. It applies the theme and obtains the music and now-playing
 * managers. A screen other than SplashActivity that fails the permission check is sent to the
 * launcher and closed. Song actions from the popup or the playlist dialogs (play, queue, add to
 * playlist) go through helpers that call the managers or the playlist data sources, and each
 * result is reported through one reused toast. Panel callbacks and a single RecyclerView scroll
 * listener pass state on to the dashboard fragment and the now-playing manager. Subclasses supply
 * onSetupActivity and isSliderExpanded.
 */
package com.renbevo.app.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.detail.AlbumDetailActivity;
import com.renbevo.app.detail.ArtistDetailActivity;
import com.renbevo.app.fragment.DashboardFragment;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.fragment.dialog.CreatePlaylistFragment;
import com.renbevo.app.libs.SlidingUpPanelView;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.manager.NowPlayingManager;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.MusicAction;
import com.renbevo.app.util.PermissionUtil;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.AudioActionView;

public abstract class BaseActivity extends AppCompatActivity
        implements SlidingUpPanelView.PanelSlideListener, DashboardFragment.OnProgressListener,
        CreatePlaylistFragment.OnCreatePlaylistListener, AddToPlaylistDialogFragment.AddToPlaylistDialogListener {


    /**
     * Request code used by navigateToFolder; onActivityResult recreates the activity whenever this
     * request returns, whatever its result code.
     */
    public static final int EXCLUDE_FOLDER_CHANGED_REQUEST_CODE               = 6500;

    /**
     * Bundle key under which one Song travels to the playlist dialogs and is read back in
     * onPlaylistCreated and onPlaylistItemClicked.
     */
    private static final String KEY_SONG                                      = "key-song-list";
    private static final String TAG                                           = BaseActivity.class.getSimpleName();

    protected AudioActionView mAudioActionView;
    protected MusicManager mMusicManager;
    protected NowPlayingManager mNowPlayingManager;
    protected DashboardFragment mDashboardFragment;

    /**
     * Toast currently shown; showToast cancels it before showing a new one, so messages replace
     * each other instead of queuing.
     */
    private Toast mToast;

    /**
     * True only while a registered list is being dragged by the finger; one flag is shared by
     * every list using the listener.
     */
    private boolean userScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so the window and any views created afterwards
        // use it.
        setTheme(ThemeUtil.getFancyTheme());

        super.onCreate(savedInstanceState);

        mMusicManager = ManagerFactory.getMusicManager();

        mAudioActionView = new AudioActionView(this);

        // Returning early skips onSetupActivity and leaves mNowPlayingManager null for this
        // instance.
        if (!(this instanceof SplashActivity) && !PermissionUtil.isPermissionGranted(this)) {
            // Intent that selects the launcher activity, taking the user out of the app.
            Intent intent = IntentCompat.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
            finish();
            return;
        }

        mNowPlayingManager = ManagerFactory.getNowPlayingManager();

        // Runs last, after both managers are assigned, so subclass setup can use them.
        onSetupActivity();
    }

    @Override
    public void onPause() {
        // Closes the action popup so it does not stay open over a screen that is no longer in
        // front.
        mAudioActionView.hide();
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every single-argument startActivity call gets the slide-in-from-right animation; finish
        // plays the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // On resume, the dashboard is told the panel is expanded when the subclass reports it so;
        // a collapsed panel triggers nothing here.
        if (isSliderExpanded()) {
            if (mDashboardFragment != null) {
                mDashboardFragment.onPanelExpanded();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up item acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Subclass hook, called at the end of onCreate only when the permission check passed.
     */
    protected abstract void onSetupActivity();

    protected void showCreatePlaylistFragment(Bundle songList) {
        CreatePlaylistFragment.newInstance(songList)
                .show(getSupportFragmentManager(), CreatePlaylistFragment.class.getSimpleName());
    }

    /**
     * Replaces the now-playing selection and starts playback through invokeMusic, then confirms
     * with a short toast.
     */
    protected void playAudio(Song song) {
        invokeMusic(song);
        showToast(getString(R.string.playing_now), Toast.LENGTH_SHORT);
    }

    /**
     * Reaches the manager through ManagerFactory rather than the field; its boolean result picks
     * between the "added" and "already queued" messages.
     */
    protected void addToQueue(CursorQuery queue) {
        if (ManagerFactory.getNowPlayingManager().onQueueSongs(queue)) {
            showToast(getString(R.string.song_added_to_queue), Toast.LENGTH_SHORT);
        } else {
            showToast(getString(R.string.song_already_added_to_queue), Toast.LENGTH_SHORT);
        }
    }

    protected void addToQueue(Song song) {
        // A false result from addToNowPlaying is reported as the song already being queued.
        if (mNowPlayingManager.addToNowPlaying(song)) {
            showToast(getString(R.string.song_added_to_queue), Toast.LENGTH_SHORT);
        } else {
            showToast(getString(R.string.song_already_added_to_queue), Toast.LENGTH_SHORT);
        }
    }

    protected void showAddToPlaylistDialog(Song song) {
        // The dialog hands this bundle back through onPlaylistItemClicked or
        // onCreatePlaylistClicked, where the song is read under KEY_SONG.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SONG, song);
        AddToPlaylistDialogFragment.newInstance(bundle)
                .show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

    // Show the action popup for the given song
    protected void showActionView(View view, Song song) {
        // A null song is only logged; no popup is shown.
        if (song == null) {
            LogUtil.d(TAG, "Cannot show action view. Song missing.");
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        // Each popup action routes the captured song to the same helper used elsewhere: play,
        // queue or the add-to-playlist dialog.
        mAudioActionView.showActionPopup(view, song, configuration.orientation,
                new AudioActionView.AudioActionCallback() {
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

    protected void invokeMusic(Song song) {
        // The song is handed to the now-playing manager before the service is started with
        // PLAYER_ACTION_PLAY_NEW.
        mNowPlayingManager.onPlaySongSelected(song);
        playMusic();
    }

    protected void playMusic() {
        MusicService.startMusicService(getBaseContext(), MusicAction.PLAYER_ACTION_PLAY_NEW);
    }

    /**
     * Read on resume and when a dashboard is created, to give it the current panel state.
     */
    public abstract boolean isSliderExpanded();

    /**
     * No-op hook, called by the scroll listener with true for downward scrolls; subclasses
     * override it to move their panel.
     */
    public void changePanelState(boolean downScroll) {

    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
        // Only collapse and expand reach the dashboard; slide, anchor and hide events are ignored
        // here.
        if (mDashboardFragment != null) {
            mDashboardFragment.onPanelCollapsed();
        }
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (mDashboardFragment != null) {
            mDashboardFragment.onPanelExpanded();
        }
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }

    protected void showDashboardFragment() {
        // Skipped while the activity is finishing or destroyed, when a fragment transaction would
        // be of no use.
        if (isActivityActive()) {
            mDashboardFragment = DashboardFragment.newInstance(isSliderExpanded());
            mDashboardFragment.setOnProgressListener(this);

            // Each call builds a new dashboard and replaces any previous one in the container.
            // commitAllowingStateLoss lets this run after state has been saved, at the cost of the
            // change not surviving a state restore.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.audioDashboardContainer, mDashboardFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onProgressChanged(Song selectedSong) {

    }

    @Override
    public void onPlaylistCreated(String playlistName, Bundle songList) {
        // The playlist name is stored first. If the bundle carries a song, addToPlaylist's toast
        // is shown instead of the "created" toast.
        DataProvider.getPlaylistNamesDataSource().addPlaylist(playlistName);
        if (songList != null) {
            Song song = songList.getParcelable(KEY_SONG);
            if (song != null) {
                addToPlaylist(song, playlistName);
                return;
            }
        }

        showShortToast(getString(R.string.playlist_created));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void navigateToAlbumDetail(Album album, ImageView imageView) {
        Intent intent = AlbumDetailActivity.newIntent(this, album);
        // Below Lollipop, or with no image view, this falls back to the plain startActivity with
        // the slide animation. Otherwise the shared-element transition goes through the
        // two-argument startActivity, which this class does not override.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && imageView != null) {
            ActivityCompat.startActivity(
                    this,
                    intent,
                    ActivityOptionsCompat
                            .makeSceneTransitionAnimation(this, imageView, getString(R.string.transition_album_cover))
                            .toBundle());
        } else {
            startActivity(intent);
        }
    }

    protected void navigateToArtistDetail(Artist artist, ImageView imageView) {
        // Uses the same transition name as the album cover for the shared image.
        startActivityWithSceneTransition(ArtistDetailActivity.newIntent(this, artist), imageView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityActive() {
        // isDestroyed only exists from API 17, so older versions rely on isFinishing alone.
        if (isFinishing()) {
            return false;
        }
        return !(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void startActivityWithSceneTransition(Intent intent, ImageView imageView) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && imageView != null) {
            ActivityCompat.startActivity(
                    this,
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, this.getString(R.string.transition_album_cover)).toBundle());
        } else {
            this.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates when settings report a change through the result code, or on any return from
        // the folder screen, so the changes apply to this screen.
        if (resultCode == PreferenceSettingsActivity.SETTINGS_CHANGED_RESPONSE_CODE || requestCode == EXCLUDE_FOLDER_CHANGED_REQUEST_CODE) {
            recreate();
        }
    }

    public void addViewOnScrollListener(RecyclerView recyclerView) {

        // Every list shares this one listener instance, which removeViewOnScrollListener needs to
        // find it again.
        recyclerView.addOnScrollListener(mRecyclerViewOnScrollListener);

    }

    public void removeViewOnScrollListener(RecyclerView recyclerView) {

        recyclerView.removeOnScrollListener(mRecyclerViewOnScrollListener);

    }

    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the dragging state sets the flag; idle or settling clears it, so flings after
            // release and programmatic scrolls are ignored.
            userScrolled = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!userScrolled) {
                return;
            }

            mAudioActionView.hide();

            // dy > 0 means scrolling down. For example, dy = 12 hides the dashboard and dy = -8
            // shows it; dy = 0 also counts as not downward.
            final boolean downScroll = (dy > 0);

            ManagerFactory.getNowPlayingManager().setDashboardHidden(downScroll);

            changePanelState(downScroll);
        }
    };

    protected void loadImageFromURL(String url, ImageView imageView) {
        // With a null view or a blank URL nothing is loaded and the view keeps its current image.
        if (imageView != null && StringHelper.isNotBlank(url)) {
            Glide.with(this)
                    .load(url)
                    .into(imageView);
        }
    }

    @Override
    public void onCreatePlaylistClicked(Bundle songList) {
        showCreatePlaylistFragment(songList);
    }

    @Override
    public void onPlaylistItemClicked(Bundle songList, String playlistName) {
        // Reads the song that showAddToPlaylistDialog stored under KEY_SONG.
        Song song = songList.getParcelable(KEY_SONG);
        addToPlaylist(song, playlistName);
    }

    protected void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    protected void showShortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);

    }

    void navigateToFolder() {
        Intent intent = new Intent(this, FolderActivity.class);
        // The result comes back to onActivityResult, which recreates this activity.
        this.startActivityForResult(intent, EXCLUDE_FOLDER_CHANGED_REQUEST_CODE);
    }

    /**
     * duration is a Toast length constant, not milliseconds.
     */
    protected void showToast(String message, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, message, duration);
        mToast.show();
    }

    private void addToPlaylist(Song song, String playlistName) {
        // Duplicates are matched by song id within the named playlist; nothing is inserted for
        // them.
        if (DataProvider.getPlaylistAudioDataSource().isSongExist(song.getId(), playlistName)) {
            showToast(getString(R.string.song_already_added_to_playlist), Toast.LENGTH_SHORT);
            return;
        }

        DataProvider.getPlaylistAudioDataSource().addToCustomPlaylist(song, playlistName);
        showToast(getString(R.string.added_to_playlist), Toast.LENGTH_SHORT);
    }
}
