/*
 * Drives the dashboard's mini-player. It binds to the music service in onStart, listens for player
 * status broadcasts, and mirrors the active song's title, artist, album art, play/pause icons and
 * progress strip. While the player reports that it is playing, a Handler reposts mAudioRunnable,
 * which feeds updateProgress; updateProgress repaints the strip and rebinds the seek bar. The
 * now-playing list backs a ViewPager, and swiping to another page asks the player to play that
 * index. Service and broadcast updates move the pager back to the cursor. Whether the main
 * container or the empty view is shown depends on whether the now-playing list has items.
 */
package com.renbevo.app.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.activities.NowPlayingActivity;
import com.renbevo.app.adapter.DashboardPagerAdapter;
import com.renbevo.app.audio.AlbumArtDataSource;
import com.renbevo.app.dashboard.AlbumArtColorPlatte;
import com.renbevo.app.dashboard.LongClickActionHandler;
import com.renbevo.app.manager.NowPlayingManager;
import com.renbevo.app.nowplaying.NowPlaying;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.service.MusicService;
import com.renbevo.app.util.ExtraUtil;
import com.renbevo.app.util.MusicAction;
import com.renbevo.app.util.MusicIntent;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.AudioSeekBarView;
import com.renbevo.app.view.DashboardEmptyView;

/**
 * Receives list item clicks, the now-playing close callback and the empty view's callbacks. Panel
 * state is pushed in from outside through onPanelExpanded and onPanelCollapsed.
 */
public class DashboardFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        NowPlayingFragment.OnNowPlayingListener, DashboardEmptyView.DashboardEmptyViewListener {
    private static final String TAG = "DashboardFragment";
    /**
     * Set as soon as binding is requested, not when the connection arrives, so doUnbindService
     * unbinds exactly once per doBindService.
     */
    private boolean mIsBound;
    /**
     * Created with the fragment and never replaced, so removeCallbacks in removeHandler always
     * targets the same queue that mAudioRunnable was posted to.
     */
    private Handler mAudioHandler = new Handler();
    /**
     * Last song handed to updateProgress. Its id is compared with the next one so the title,
     * artist and album art are reloaded only when the song changes.
     */
    private Song mActiveMusic;
    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected. Every use checks it for
     * null first and skips the work when no service is connected.
     */
    private MusicPlayer mMusicPlayer;
    private AudioSeekBarView mAudioSeekBarView;
    private ImageView mCurrentMusicAlbumArtView;
    private TextView mCurrentMusicNameTextView;
    private TextView mCurrentMusicArtistNameTextView;
    private ImageButton mCurrentMusicPlayPauseButton;
    private ImageButton mMusicPlayPauseButton;
    private LinearLayout mProgressViewParentLayout;
    private View mProgressView;
    private ViewPager mCurrentMusicViewPager;
    private ImageView mCurrentPlayingShuffleButton;
    private OnProgressListener mProgressListener;
    private static final String KEY_SLIDER_OPEN = "key-slider-open";
    /**
     * Comes from the KEY_SLIDER_OPEN argument and the panel callbacks. While true, taps on the
     * compact play/pause button are ignored.
     */
    private boolean mIsSliderOpen;
    private AlbumArtColorPlatte mAlbumArtColorPlatte;
    private LinearLayout mMainContainer;
    private DashboardEmptyView mDashboardEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the fragment instance across configuration changes, so fields such as mActiveMusic
        // and mIsSliderOpen survive while the views are rebuilt.
        setRetainInstance(true);
        // With a null root, the layout_ attributes on the XML root element are not applied when
        // inflating.
        return inflater.inflate(R.layout.fragment_dashboard, null /* root */);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAudioSeekBarView = (AudioSeekBarView) view.findViewById(R.id.audioSeekBarView);
        mCurrentMusicAlbumArtView = (ImageView) view.findViewById(R.id.currentMusicAlbumArtView);
        mCurrentMusicNameTextView = (TextView) view.findViewById(R.id.currentMusicNameTextView);
        mCurrentMusicArtistNameTextView = (TextView) view.findViewById(R.id.currentMusicArtistNameTextView);
        mCurrentMusicPlayPauseButton = (ImageButton) view.findViewById(R.id.currentMusicPlayPauseButton);
        mMusicPlayPauseButton = (ImageButton) view.findViewById(R.id.musicPlayPauseButton);
        mProgressViewParentLayout = (LinearLayout) view.findViewById(R.id.progressViewParentLayout);
        mProgressView = view.findViewById(R.id.progressView);
        mCurrentMusicViewPager = (ViewPager) view.findViewById(R.id.currentMusicViewPager);
        mCurrentPlayingShuffleButton = (ImageView) view.findViewById(R.id.currentPlayingShuffleButton);
        mMainContainer = (LinearLayout) view.findViewById(R.id.dashboard_main_container);
        mDashboardEmptyView = (DashboardEmptyView) view.findViewById(R.id.dashboard_empty_view);
        View currentPlayListMenuButton = view.findViewById(R.id.currentPlaylistMenuButton);
        // Opens the full now-playing screen. overridePendingTransition must follow startActivity
        // so the slide-up animation replaces the default transition.
        currentPlayListMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NowPlayingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.view_slide_up_anim, R.anim.stay);
            }
        });

        View currentPlayingShuffleButton = view.findViewById(R.id.currentPlayingShuffleButton);
        currentPlayingShuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCurrentPlayingShuffleButton();
            }
        });

        View musicPlayPrevButton = view.findViewById(R.id.musicPlayPrevButton);
        musicPlayPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_PREV, null);
            }
        });

        // A long press on the previous button sends PLAY_BACKWARD through the handler's callback.
        // This is separate from the PLAY_PREV request a plain tap sends.
        new LongClickActionHandler(musicPlayPrevButton, new LongClickActionHandler.OnLongClickActionHandlerCallback() {
            @Override
            public void onLongClickInProgress() {
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_BACKWARD, null);
            }
        });

        View musicPlayPauseButton = view.findViewById(R.id.musicPlayPauseButton);
        musicPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_PAUSE, null);
            }
        });

        View currentMusicPlayPauseButton = view.findViewById(R.id.currentMusicPlayPauseButton);
        currentMusicPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPanelExpanded shrinks this button to zero width with scaleX, but it can still
                // receive clicks, so the flag stops hidden taps.
                if (mIsSliderOpen) {
                    return;
                }
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_PAUSE, null);
            }
        });

        View musicPlayNextButton = view.findViewById(R.id.musicPlayNextButton);
        musicPlayNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_NEXT, null);
            }
        });

        new LongClickActionHandler(musicPlayNextButton, new LongClickActionHandler.OnLongClickActionHandlerCallback() {
            @Override
            public void onLongClickInProgress() {
                sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_FORWARD, null);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The palette wraps the main container and is applied later, from updateProgress's
        // album-art callbacks. It must exist before the first song is shown.
        mAlbumArtColorPlatte = new AlbumArtColorPlatte(mMainContainer);

        mProgressView.setBackgroundColor(ThemeUtil.getAccentColor(getContext()));

        Bundle data = getArguments();
        if (data != null) {
            mIsSliderOpen = data.getBoolean(KEY_SLIDER_OPEN, false);
        }
        // Replays the expanded state when the fragment was created with isOpen true, collapsing
        // the compact controls before the user sees them.
        if (mIsSliderOpen) {
            onPanelExpanded();
        }
    }

    // Refreshes the progress every 500 ms while music is playing.
    private Runnable mAudioRunnable = new Runnable() {
        // The loop ends by itself once there is no player, no active song, or playback stops. A
        // later STARTED broadcast or handleAudioProgress starts it again.
        @Override
        public void run() {
            if (mMusicPlayer == null) {
                return;
            }
            Song activeMusic = mMusicPlayer.getActiveAudioDetail();
            if (activeMusic != null) {
                updateProgress(activeMusic);
                if (mMusicPlayer.isMusicPlaying()) {
                    mAudioHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Cancels any pending run first, so repeated calls keep a single 500 ms chain instead of
     * stacking several loops that update the UI at once.
     */
    public void handleAudioProgress() {
        removeHandler();
        mAudioHandler.post(mAudioRunnable);
    }

    private void removeHandler() {
        mAudioHandler.removeCallbacks(mAudioRunnable);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Dropping the adapter makes showViewPagerItems build a fresh DashboardPagerAdapter
            // from the current now-playing list rather than just notifying the old one.
            mCurrentMusicViewPager.setAdapter(null);
            showDashboardViews();
            // The binder is cast to MusicService.LocalBinder, so the service is expected to run in
            // this process and hand over its player directly.
            mMusicPlayer = ((MusicService.LocalBinder) iBinder).getInstance().getMusicPlayer();
            // Shows the current song immediately on connect and then starts the refresh loop.
            // Without this, the dashboard would stay blank until the next broadcast.
            if (mMusicPlayer != null && mMusicPlayer.getActiveAudioDetail() != null) {
                updateProgress(mMusicPlayer.getActiveAudioDetail());
                handleAudioProgress();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mMusicPlayer = null;
        }
    };

    private void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected runs later
        // and asynchronously, so mMusicPlayer is still null right after this call.
        getActivity().bindService(new Intent(getActivity(), MusicService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService() {
        // Guards against unbindService on a connection that was never bound or was already
        // unbound.
        if (mIsBound) {
            getActivity().unbindService(mConnection);
            mIsBound = false;
        }
    }

    private void onCurrentPlayingShuffleButton() {
        // Toggles shuffle on the shared manager, then repaints the icon from the manager's new
        // state instead of flipping the icon locally.
        ManagerFactory.getNowPlayingManager().changeShuffle();
        updateShuffleIcon();
    }

    private void updateShuffleIcon() {
        if (mCurrentPlayingShuffleButton == null) {
            return;
        }
        NowPlayingManager nowPlayingManager = ManagerFactory.getNowPlayingManager();
        NowPlaying nowPlaying = nowPlayingManager.getNowPlaying();
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding controls do not
        // shift when a list cannot shuffle.
        if (nowPlaying == null || !nowPlaying.canShuffle()) {
            mCurrentPlayingShuffleButton.setVisibility(View.INVISIBLE);
            return;
        }

        // The accent tint marks shuffle on and white marks it off. Visibility is restored here
        // because an earlier call may have hidden the button.
        if (nowPlayingManager.isShuffled()) {
            mCurrentPlayingShuffleButton.setColorFilter(ThemeUtil.getAccentColor(getContext()));
        } else {
            mCurrentPlayingShuffleButton.setColorFilter(Color.WHITE);
        }
        mCurrentPlayingShuffleButton.setVisibility(View.VISIBLE);
    }

    private void showViewPagerItems() {
        PagerAdapter pagerAdapter = mCurrentMusicViewPager.getAdapter();
        // A null adapter means the pager was reset, so a new adapter is built. Otherwise the
        // existing one is told its data changed.
        if (pagerAdapter == null) {
            DashboardPagerAdapter adapter = new DashboardPagerAdapter(getActivity(), ManagerFactory.getNowPlayingManager().getNowPlaying(), null);
            mCurrentMusicViewPager.setAdapter(adapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        int cursorPosition = ManagerFactory.getNowPlayingManager().getCursorPosition();
        // A cursor of 0 is not applied here; a newly built adapter already starts at page 0. Any
        // other cursor, such as 4, moves the pager to page 4 when it is elsewhere.
        if (cursorPosition > 0 && mCurrentMusicViewPager.getCurrentItem() != cursorPosition) {
            mCurrentMusicViewPager.setCurrentItem(cursorPosition);
        }
        // One listener at a time: this runs again on every refresh.
        mCurrentMusicViewPager.clearOnPageChangeListeners();
        mCurrentMusicViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a page that differs from the manager's cursor starts playback. Pages
                // selected because the code itself moved to the cursor match it, so they do not
                // restart the same song.
                if (mMusicPlayer != null && ManagerFactory.getNowPlayingManager().getCursorPosition() != position) {
                    // Stops the refresh loop while the player switches tracks. The STARTED
                    // broadcast restarts it through handleAudioProgress.
                    removeHandler();
                    mMusicPlayer.playAtIndex(getContext(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateShuffleIcon();
    }

    @Override
    public void onStart() {
        // The service is started before binding, and the receiver is registered alongside the bind
        // so status broadcasts reach the fragment while it is visible.
        MusicService.startMusicService(getContext());
        doBindService();
        registerReceiver();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Undoes onStart: unbinds, unregisters unless a NowPlayingFragment child exists, and stops
        // the refresh loop so nothing updates hidden views.
        doUnbindService();
        unRegisterReceiver();
        removeHandler();
        super.onStop();
    }

    /**
     * Called by the refresh loop, on connect, on POSITION_CHANGED and when now-playing closes.
     * Icons are repainted on every call, song details only on a song change, and progress whenever
     * a song is given.
     */
    private void updateProgress(Song activeMusic) {
        if (mMusicPlayer == null) {
            return;
        }
        if (mMusicPlayer.isMusicPlaying()) {
            mCurrentMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_pause_round);
            mMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_pause_round);
        } else {
            mCurrentMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
            mMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
        }

        // Runs on the first song or when the id differs. For example, ids 7 then 7 skip this
        // block, while 7 then 9 notify the listener, reload text and art, and sync the pager.
        if (activeMusic != null &&
                (mActiveMusic == null || activeMusic.getId() != mActiveMusic.getId())) {
            if (mProgressListener != null) {
                mProgressListener.onProgressChanged(activeMusic);
            }
            mCurrentMusicNameTextView.setText(activeMusic.getTitle());
            mCurrentMusicArtistNameTextView.setText(activeMusic.getArtist());
            AlbumArtDataSource albumArtDataSource = DataProvider.getAlbumArtDataSource();
            albumArtDataSource.setSongAlbumArt(mCurrentMusicAlbumArtView, activeMusic, new AlbumArtDataSource.OnSongAlbumArtListener() {
                @Override
                public void onSongAlbumArtLoaded(Bitmap songArt) {
                    // Loaded art recolours the container asynchronously from the bitmap. When art
                    // is missing, apply() with no bitmap is used instead.
                    mAlbumArtColorPlatte.applyAsync(songArt);
                }

                @Override
                public void onSongAlbumArtMissing() {
                    mAlbumArtColorPlatte.apply();
                }
            });
            int cursorPosition = ManagerFactory.getNowPlayingManager().getCursorPosition();
            // The pager is moved only when it has an adapter. Because the cursor then matches,
            // onPageSelected does not ask the player to replay the song.
            if (mCurrentMusicViewPager != null && mCurrentMusicViewPager.getAdapter() != null && mCurrentMusicViewPager.getCurrentItem() != cursorPosition) {
                mCurrentMusicViewPager.setCurrentItem(cursorPosition);
            }
        }

        if (activeMusic != null) {
            int currentPosition = mMusicPlayer.getCurrentPosition();
            // setProgress expects a 0 to 100 value; the seek bar is bound with the raw position
            // and duration instead.
            int progress = ExtraUtil.getProgressPercentage(currentPosition, activeMusic.getDuration());
            setProgress(progress);
            // The seek bar is rebound on every refresh, so the listener below is replaced each
            // time. It holds no state of its own.
            mAudioSeekBarView.bind(currentPosition, activeMusic.getDuration(), new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops automatic updates while the user drags, so the refresh loop does not
                    // pull the thumb back to the playing position.
                    removeHandler();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    removeHandler();

                    if (mMusicPlayer != null) {
                        // The thumb's value is written back as the new playback position. The
                        // player may be gone by the time the drag ends, hence the check.
                        mMusicPlayer.setCurrentPosition(seekBar.getProgress());
                    }
                    // Restarts the refresh loop after 200 ms instead of immediately, giving the
                    // player time to apply the seek before the UI reads the position back.
                    mAudioHandler.postDelayed(mAudioRunnable, 200);

                }
            });
        }
        // Stored even when null, so the next non-null song always counts as new and its details
        // load.
        this.mActiveMusic = activeMusic;
    }

    private BroadcastReceiver mPlayerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Player status events update icons and the loop. Now-playing changes rebuild the
            // pager from scratch.
            if (intent.getAction().equalsIgnoreCase(MusicAction.INTENT_ACTION_PLAYER)) {
                String message = intent.getStringExtra(MusicAction.INTENT_EXTRAS_PLAYER_STATUS);
                if (TextUtils.equals(message, MusicAction.PLAYER_STATUS_STARTED)) {
                    // Playback began, so the refresh loop is (re)started. It also repaints the
                    // icons on its first run.
                    handleAudioProgress();

                } else if (TextUtils.equals(message, MusicAction.PLAYER_STATUS_PAUSED)) {
                    // PAUSED, STOPPED and ERROR all stop the loop and show the play icon. ERROR
                    // also shows a long toast.
                    removeHandler();
                    mCurrentMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
                    mMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);

                } else if (TextUtils.equals(message, MusicAction.PLAYER_STATUS_STOPPED)) {
                    removeHandler();
                    mCurrentMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
                    mMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
                } else if (TextUtils.equals(message, MusicAction.PLAYER_STATUS_ERROR)) {
                    removeHandler();
                    mCurrentMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
                    mMusicPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
                    showToast(getString(R.string.play_error), Toast.LENGTH_LONG);
                } else if (TextUtils.equals(message, MusicAction.PLAYER_STATUS_POSITION_CHANGED) && mMusicPlayer != null) {
                    updateProgress(mMusicPlayer.getActiveAudioDetail());
                }
            } else if (intent.getAction().equalsIgnoreCase(MusicAction.INTENT_ACTION_NOW_PLAYING_CHANGED)) {
                // Resetting the adapter forces showDashboardViews to build a new pager over the
                // changed list, or to switch to the empty view.
                mCurrentMusicViewPager.setAdapter(null);
                showDashboardViews();
            }
        }
    };

    private void registerReceiver() {
        // One filter covers both actions handled in mPlayerStatusReceiver. Registration happens in
        // onStart and again in closeNowPlaying.
        IntentFilter filter = new IntentFilter(MusicAction.INTENT_ACTION_PLAYER);
        filter.addAction(MusicAction.INTENT_ACTION_NOW_PLAYING_CHANGED);
        getContext().registerReceiver(mPlayerStatusReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // A receiver left registered for the child NowPlayingFragment goes with the views;
        // onStart registers it again.
        if (getChildFragmentManager().findFragmentByTag(NowPlayingFragment.class.getSimpleName()) != null) {
            getContext().unregisterReceiver(mPlayerStatusReceiver);
        }
        super.onDestroyView();
    }

    private void unRegisterReceiver() {
        // Unregisters only when no NowPlayingFragment child is attached. Otherwise the receiver
        // stays registered until onDestroyView.
        if (getChildFragmentManager().findFragmentByTag(NowPlayingFragment.class.getSimpleName()) == null) {
            getContext().unregisterReceiver(mPlayerStatusReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle data = new Bundle();
        // The clicked position is shifted down by one before becoming the playlist index. For
        // example, tapping row 3 requests index 2.
        data.putInt(MusicIntent.PLAY_CURRENT_PLAYLIST_AT_INDEX, position - 1);
        sendMusicRequest(MusicAction.PLAYER_ACTION_PLAY_AT_INDEX, data);
    }

    public void setProgress(int progress) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgressView.getLayoutParams();
        if (progress > 0) {
            // Sets the strip's width to a share of the parent's measured width. Multiplying before
            // dividing keeps integer precision: a 400 px parent at 25 gives 400*25/100 = 100 px,
            // while dividing first would give 0.
            layoutParams.width = mProgressViewParentLayout.getMeasuredWidth() * progress / 100;
        } else {
            layoutParams.width = 0;
        }
        mProgressView.setLayoutParams(layoutParams);
    }

    /**
     * The compact play/pause button and album art shrink horizontally and the progress strip is
     * hidden while the panel is open.
     */
    public void onPanelExpanded() {
        collapse(mCurrentMusicPlayPauseButton);
        collapse(mCurrentMusicAlbumArtView);
        mProgressView.setVisibility(View.INVISIBLE);
        mIsSliderOpen = true;
    }

    /**
     * Closes any now-playing child first, restores the compact controls and strip, then refreshes
     * which views show.
     */
    public void onPanelCollapsed() {
        closeNowPlaying();
        mProgressView.setVisibility(View.VISIBLE);
        expand(mCurrentMusicPlayPauseButton);
        expand(mCurrentMusicAlbumArtView);
        mIsSliderOpen = false;
        showDashboardViews();
    }

    public static void expand(View view) {
        // Animates only the horizontal scale. The view keeps its layout size and stays clickable.
        view.animate().scaleX(1);
    }

    public static void collapse(View view) {
        view.animate().scaleX(0);
    }


    public void setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    public interface OnProgressListener {
        void onProgressChanged(Song activeMusic);
    }

    public boolean onBackPressed() {
        // Returns true when a now-playing child was popped, so the caller can treat the back press
        // as handled.
        return closeNowPlaying();
    }

    @Override
    public void onCloseClicked() {
        closeNowPlaying();
    }

    private boolean closeNowPlaying() {
        // A child back stack entry means the now-playing view is showing. It is popped
        // immediately, so the dashboard refresh below sees it gone.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            showDashboardViews();

            if (mMusicPlayer != null && mMusicPlayer.getActiveAudioDetail() != null) {
                updateProgress(mMusicPlayer.getActiveAudioDetail());
                handleAudioProgress();
            }
            // Registers the receiver again. A receiver that is already registered is not checked
            // for here.
            registerReceiver();
            return true;
        }
        return false;
    }

    @Override
    public void onShuffleAllClicked() {
        // Shuffles the whole library, then restarts the refresh loop so the new song's progress
        // starts showing.
        shuffleAllSongs();
        handleAudioProgress();
    }

    /**
     * The isOpen flag travels as a fragment argument, so onActivityCreated can read it back and
     * start with the panel expanded.
     */
    public static DashboardFragment newInstance(boolean isOpen) {
        Bundle data = new Bundle();
        data.putBoolean(KEY_SLIDER_OPEN, isOpen);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(data);
        return fragment;
    }

    private void showDashboardViews() {
        NowPlaying nowPlaying = ManagerFactory.getNowPlayingManager().getNowPlaying();
        // A missing or empty now-playing list shows the empty view and hides the player. The
        // listener is re-attached on each switch.
        if (nowPlaying == null || nowPlaying.isEmpty()) {
            mDashboardEmptyView.setVisibility(View.VISIBLE);
            mDashboardEmptyView.setDashboardEmptyViewListener(this);
            mMainContainer.setVisibility(View.GONE);
        } else {
            showViewPagerItems();
            mMainContainer.setVisibility(View.VISIBLE);
            mDashboardEmptyView.setVisibility(View.GONE);
        }
    }
}
