/*
 * Android service that owns the shared MusicPlayer, turns start intents and media-session
 * transport callbacks into player commands, and passes player events on to broadcasts, the
 * notification, widgets, the watch and a MediaSessionCompat. onCreate registers the receivers and
 * builds MusicStatusListener, whose constructor creates and activates the media session. Only when
 * permission is granted does onStartCommand attach that listener to the player, run setup and
 * dispatch the intent action through handleMediaAction. It then may arm a ten-minute idle timer
 * that stops the service if nothing is playing. MediaSessionListener reuses the same
 * handleMediaAction switch, and showNotification moves the service into or out of the foreground
 * on each status change.
 */
package com.renbevo.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.manager.NowPlayingManager;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.receiver.BluetoothReceiver;
import com.renbevo.app.receiver.MediaScanReceiver;
import com.renbevo.app.receiver.MusicReceiver;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.MusicAction;
import com.renbevo.app.util.MusicIntent;
import com.renbevo.app.util.PermissionUtil;
import com.renbevo.app.util.RemoteHelper;
import com.renbevo.app.wear.WearMessageClient;

public class MusicService extends Service implements NowPlayingManager.OnNowPlayingManagerObserver {

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * 10 * 60 * 1000 = 600,000 ms, the ten-minute delay used when posting mInactiveRunnable.
     */
    private static final long INACTIVE_TIMEOUT = 10 * 60 * 1000;
    private final IBinder mIBinder = new LocalBinder();
    private MusicPlayer mMusicPlayer;
    private MusicStatusListener mMusicStatusListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, so
     * the idle runnable runs on that thread.
     */
    private Handler mInactiveHandler = new Handler();
    /**
     * Records whether startForeground was called, so stopForeground runs only once after a switch
     * from playing to not playing.
     */
    private boolean mInForeground;
    private MediaScanReceiver mMediaScanReceiver = new MediaScanReceiver();
    private MusicReceiver mMusicReceiver = new MusicReceiver();
    /**
     * A second MusicReceiver instance gets the headset-plug filter, so each registration can be
     * unregistered on its own in onDestroy.
     */
    private MusicReceiver mHeadsetPlugReceiver = new MusicReceiver();
    private BluetoothReceiver mBluetoothReceiver = new BluetoothReceiver();

    /**
     * Created inside the MusicStatusListener constructor during onCreate; released and nulled in
     * onDestroy.
     */
    private MediaSessionCompat mMediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mMusicPlayer = MusicPlayer.getInstance();
        // Building the listener also creates, configures and activates mMediaSession, so the
        // session exists from here until onDestroy.
        mMusicStatusListener = new MusicStatusListener(this);

        DataProvider.setWearMessageClient(new WearMessageClient(this));

        registerReceiver(mMediaScanReceiver, MediaScanReceiver.createFilter());
        registerReceiver(mMusicReceiver,
                new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        registerReceiver(mHeadsetPlugReceiver,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // Covers both a completed Bluetooth ACL disconnect and a requested one.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        registerReceiver(mBluetoothReceiver, filter);

        // Lets now-playing changes reach onNotifyNowPlayingChanged, which rebroadcasts them.
        ManagerFactory.getNowPlayingManager().setNowPlayingObserver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy called");
        mMusicStatusListener = null;
        // A pending idle timeout would act on this destroyed service.
        mInactiveHandler.removeCallbacks(mInactiveRunnable);
        mMusicPlayer.release(this);
        unregisterReceiver(mMediaScanReceiver);
        unregisterReceiver(mMusicReceiver);
        unregisterReceiver(mHeadsetPlugReceiver);
        unregisterReceiver(mBluetoothReceiver);

        if (mMediaSession != null) {
            mMediaSession.release();
            mMediaSession = null;
        }
        super.onDestroy();
    }

    /**
     * Runs when the app's task is removed; it releases the player and the now-playing manager.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d(TAG, "onTaskRemoved");
        mMusicPlayer.release(this);
        ManagerFactory.getNowPlayingManager().release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");

        // Without permission nothing is set up, and no idle timer is posted for this start
        // command.
        if (PermissionUtil.isPermissionGranted(this)) {
            LogUtil.d(TAG, "Permission is granted setting up music player");
            // The listener is attached on every start command, before setup, so player callbacks
            // from setup already reach it.
            mMusicPlayer.setMusicPlayerListener(mMusicStatusListener);
            mMusicPlayer.setup(this,
                    MusicAction.getPlayState(intent),
                    MusicAction.canAutoPlay(intent));

            // Clears any earlier timer so at most one timeout is pending and every start command
            // restarts the ten-minute count.
            mInactiveHandler.removeCallbacks(mInactiveRunnable);

            // This default applies only when the intent has no action; otherwise
            // handleMediaAction's result replaces it entirely, e.g. PLAY returns false and PAUSE
            // returns true whatever the player state.
            boolean postInactiveRunnable = !mMusicPlayer.isMusicPlaying();
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                LogUtil.d(TAG, "Intent action is " + action);
                postInactiveRunnable = handleMediaAction(action, intent.getExtras());
            } else {
                LogUtil.d(TAG, "Intent action is null!");
            }

            if (postInactiveRunnable) {
                LogUtil.d(TAG, "Starting inactive runnable");
                mInactiveHandler.postDelayed(mInactiveRunnable, INACTIVE_TIMEOUT);
            }
        } else {
            LogUtil.d(TAG, "Permission is not granted");
        }

        // Returns the base Service's start mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    public MusicPlayer getMusicPlayer() {
        return mMusicPlayer;
    }

    /**
     * Used by the idle runnable; it is public, so a client holding the service through LocalBinder
     * can also call it.
     */
    public void closeService() {
        mMusicPlayer.release(this);
        stopSelf();
    }

    /**
     * The runnable checks isMusicPlaying again when it fires, because playback can start in the
     * meantime through media-session callbacks, which neither cancel nor repost this timer.
     */
    private Runnable mInactiveRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG, "Inactive timed out");
            if (mMusicPlayer != null && !mMusicPlayer.isMusicPlaying()) {
                LogUtil.d(TAG, "Stopping the service");
                closeService();
            }
        }
    };

    /**
     * In-process binding hands clients the service object itself, from which they reach
     * getMusicPlayer or closeService.
     */
    public class LocalBinder extends Binder {
        public MusicService getInstance() {
            return MusicService.this;
        }
    }

    @Override
    public void onNotifyNowPlayingChanged() {
        // The broadcast carries no extras; receivers only learn that the now-playing data changed.
        sendBroadcast(new Intent(MusicAction.INTENT_ACTION_NOW_PLAYING_CHANGED));
    }

    /**
     * Each overload sends an explicit intent to this service; a start without an action takes the
     * no-action path in onStartCommand.
     */
    public static void startMusicService(Context context, String action) {
        Intent playbackIntent = new Intent(context, MusicService.class);
        playbackIntent.setAction(action);
        context.startService(playbackIntent);
    }

    public static void startMusicService(Context context) {
        Intent playbackIntent = new Intent(context, MusicService.class);
        context.startService(playbackIntent);
    }

    public static void startMusicService(Context context, String action, Bundle extras) {
        Intent playbackIntent = new Intent(context, MusicService.class);
        playbackIntent.setAction(action);
        // Null extras are skipped, so the intent then carries none.
        if (null != extras) {
            playbackIntent.putExtras(extras);
        }
        context.startService(playbackIntent);
    }

    /**
     * Returns whether the idle timer should be armed: true for pause, noisy, play-pause and any
     * unlisted action, false for commands that start or move playback. PLAY_PAUSE returns true
     * even when it resumes; the runnable's own check then keeps the service alive. Callers from
     * MediaSessionListener ignore the result.
     */
    private boolean handleMediaAction(String intentAction, Bundle extras) {
        boolean postInactiveRunnable = true;

        // A switch on a null String throws, so callers pass only non-null actions; onStartCommand
        // checks getAction for null first.
        switch (intentAction) {
            case MusicAction.PLAYER_ACTION_PLAY:
            case MusicAction.PLAYER_ACTION_PLAY_NEW:
                mMusicPlayer.play(this);
                postInactiveRunnable = false;
                break;
            case MusicAction.PLAYER_ACTION_PAUSE:
            // An audio-becoming-noisy action is handled exactly like an explicit pause.
            case MusicAction.PLAYER_INTENT_ACTION_NOISY:
                mMusicPlayer.pause();
                mMusicPlayer.resetAudioFocusLoss();
                break;
            case MusicAction.PLAYER_ACTION_PLAY_PAUSE:
                mMusicPlayer.playPause(this);
                break;
            case MusicAction.PLAYER_ACTION_PLAY_NEXT:
                mMusicPlayer.playNext(this);
                postInactiveRunnable = false;
                break;
            case MusicAction.PLAYER_ACTION_PLAY_PREV:
                mMusicPlayer.playPrev(this);
                postInactiveRunnable = false;
                break;
            case MusicAction.PLAYER_ACTION_PLAY_AT_INDEX:
                // Needs non-null extras; a missing MusicIntent.PLAY_CURRENT_PLAYLIST_AT_INDEX key gives 0.
                mMusicPlayer.playAtIndex(this, extras.getInt(MusicIntent.PLAY_CURRENT_PLAYLIST_AT_INDEX));
                postInactiveRunnable = false;
                break;
            case MusicAction.PLAYER_ACTION_PLAY_BACKWARD:
                mMusicPlayer.playBackward(this);
                postInactiveRunnable = false;
                break;
            case MusicAction.PLAYER_ACTION_PLAY_FORWARD:
                mMusicPlayer.playForward(this);
                postInactiveRunnable = false;
                break;
        }

        return postInactiveRunnable;
    }

    /**
     * Turns each player event into a broadcast plus a new PlaybackStateCompat on the session;
     * mPlaybackState always holds the last state pushed.
     */
    private class MusicStatusListener implements MusicPlayer.MusicPlayerListener {
        private PlaybackStateCompat mPlaybackState;
        private Context mContext;

        MusicStatusListener(Context context) {
            mContext = context;

            // Initial state: STATE_NONE at position 0 and speed 1, advertising stop, pause, play,
            // both skips and seek. Only this initial state sets supported actions; the states
            // built in the callbacks below set none.
            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SEEK_TO)
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                    .build();

            // This component, pointing at MusicReceiver, is passed to the session as its
            // media-button receiver.
            ComponentName componentName = new ComponentName(MusicService.this.getPackageName(),
                    MusicReceiver.class.getName());

            mMediaSession = new MediaSessionCompat(context, "Isai", componentName, null);
            mMediaSession.setCallback(new MediaSessionListener());
            mMediaSession.setActive(true);
            // Flags ask the session to deliver media buttons and transport controls to
            // MediaSessionListener.
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                                   MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        @Override
        public void onPlayPrepared(Song songDetail) {
            // Widgets are refreshed as soon as a song is prepared, using the player's current
            // isMusicPlaying value.
            RemoteHelper.getInstance().updateWidgets(mContext, songDetail, mMusicPlayer.isMusicPlaying());

            // Add the currently playing song to the recently played list, which that call also
            // trims to its song limit
            DataProvider.getPlaylistAudioDataSource().addToRecentlyPlayed(songDetail);

            // Stores the prepared song's id through the now-playing manager.
            ManagerFactory.getNowPlayingManager().persistCurrentMusicId(songDetail.getId());

            // The album art bitmap comes from the audio data source by album id and goes straight
            // into the session metadata.
            Bitmap largeImage = DataProvider.getAudioDataSource().getAlbumArt(songDetail.getAlbumId());

            mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songDetail.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, songDetail.getAlbum())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songDetail.getTitle())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, songDetail.getDuration())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, largeImage)
                    .build());

            // Reports playing from position 0, since the song has only just been prepared.
            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        @Override
        public void onPlayStarted(Song songDetail) {
            broadcastStatus(songDetail, MusicAction.PLAYER_STATUS_STARTED);

            // Each start resets the persisted position to 0.
            ManagerFactory.getNowPlayingManager().persistCurrentMusicPosition(0);

            // Unlike onPlayPrepared, the position here comes from the player.
            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING,
                            mMusicPlayer.getCurrentPosition(), 1)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        @Override
        public void onPlayPaused(Song songDetail) {
            broadcastStatus(songDetail, MusicAction.PLAYER_STATUS_PAUSED);

            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED,
                            mMusicPlayer.getCurrentPosition(), 1)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        @Override
        public void onPlayCompleted(Song songDetail) {
            // playNext is requested before the stopped broadcast, so broadcastStatus, and with it
            // the notification and foreground state, reads isMusicPlaying after the advance for
            // the completed song.
            mMusicPlayer.playNext(mContext);
            broadcastStatus(songDetail, MusicAction.PLAYER_STATUS_STOPPED);

            // Only songs that play to completion are added to the most-played list; skips and
            // errors are not.
            DataProvider.getPlaylistAudioDataSource().addToMostlyPlayed(songDetail);

            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_STOPPED,
                            mMusicPlayer.getCurrentPosition(), 1)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        @Override
        public void onPlayError(Song songDetail) {
            broadcastStatus(songDetail, MusicAction.PLAYER_STATUS_ERROR);
            // The failing song's id is handed to the playlist manager to update or delete it from
            // now playing.
            ManagerFactory.getPlaylistManager().updateOrDeleteMissingNowPlayingSong(songDetail.getId());
            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_ERROR, 0, 1)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        @Override
        public void onPlayStopped(Song songDetail) {
            LogUtil.d(TAG, "onPlayStopped");
            broadcastStatus(songDetail, MusicAction.PLAYER_STATUS_STOPPED);
            mPlaybackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_STOPPED,
                            mMusicPlayer.getCurrentPosition(), 1)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
        }

        /**
         * Position changes are broadcast but leave the session's playback state as it was.
         */
        @Override
        public void onCurrentSongPositionChanged(Song songDetail) {
            LogUtil.d(TAG, "onPosition Changed");
            broadcastStatus(songDetail, MusicAction.PLAYER_STATUS_POSITION_CHANGED);
        }

        /**
         * Single fan-out for every status change: broadcast with status and song, notification,
         * widgets and watch. Because the notification is rebuilt here, foreground state follows
         * isMusicPlaying at each call.
         */
        private void broadcastStatus(Song songDetail, String status) {
            LogUtil.d(TAG, "Broadcasting the status...");
            Intent playbackStatus = new Intent(MusicAction.INTENT_ACTION_PLAYER);
            playbackStatus.putExtra(MusicAction.INTENT_EXTRAS_PLAYER_STATUS, status);
            playbackStatus.putExtra(MusicAction.INTENT_EXTRAS_AUDIO_DETAIL, songDetail);
            sendBroadcast(playbackStatus);
            showNotification(mContext, songDetail, mMusicPlayer.isMusicPlaying());

            RemoteHelper.getInstance().updateWidgets(mContext, songDetail, mMusicPlayer.isMusicPlaying());

            ManagerFactory.getWearManager().sendCurrentActiveMusicToWear(
                    songDetail, mMusicPlayer.isMusicPlaying());
        }
    }

    /**
     * Session callbacks map to the same action strings with null extras; none of them uses
     * PLAY_AT_INDEX, the one case that reads extras.
     */
    private class MediaSessionListener extends MediaSessionCompat.Callback {
        private final String TAG = MediaSessionListener.class.getSimpleName();

        @Override
        public void onPlay() {
            LogUtil.d(TAG, "onPlay");
            handleMediaAction(MusicAction.PLAYER_ACTION_PLAY, null);
        }

        @Override
        public void onPause() {
            LogUtil.d(TAG, "onPause");
            handleMediaAction(MusicAction.PLAYER_ACTION_PAUSE, null);
        }

        @Override
        public void onSkipToNext() {
            LogUtil.d(TAG, "onSkipToNext");
            handleMediaAction(MusicAction.PLAYER_ACTION_PLAY_NEXT, null);
        }

        @Override
        public void onSkipToPrevious() {
            LogUtil.d(TAG, "onSkipToPrevious");
            handleMediaAction(MusicAction.PLAYER_ACTION_PLAY_PREV, null);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            LogUtil.d(TAG, "onMediaButtonEvent");
            // The button intent goes to the same MusicReceiver used for the ACTION_MEDIA_BUTTON
            // registration, then to the base class, whose result is returned.
            mMusicReceiver.onReceive(MusicService.this, mediaButtonIntent);
            return super.onMediaButtonEvent(mediaButtonIntent);
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            LogUtil.d(TAG, "onCommand");
            // Commands are only logged and passed to the base implementation.
            super.onCommand(command, extras, cb);
        }
    }

    /**
     * Playing: startForeground with the notification. Not playing: leave the foreground once while
     * keeping the notification, since stopForeground(false) does not remove it, then post it by
     * the same id. Example: a pause after playback finds mInForeground true, stops the foreground,
     * clears the flag and updates the notification to paused.
     */
    private void showNotification(Context context, Song songDetail, boolean isPlaying) {
        LogUtil.d(TAG, "showNotification called");
        RemoteHelper remoteHelper = RemoteHelper.getInstance();
        Notification notification = remoteHelper.createNotificationView(context, songDetail, isPlaying);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is set up on every call, before the notification is posted either way.
        remoteHelper.setNotificationChannel(context, notificationManager);

        if (isPlaying) {
            startForeground(RemoteHelper.NOTIFICATION_ID, notification);
            mInForeground = true;
        } else {
            if (mInForeground) {
                stopForeground(false);
                mInForeground = false;
            }
            // getSystemService may return null, in which case the paused notification is not
            // posted.
            if (notificationManager != null) {
                notificationManager.notify(RemoteHelper.NOTIFICATION_ID, notification);
            }
        }
    }
}
