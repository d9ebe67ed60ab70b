/*
 * Wraps one Android MediaPlayer in a shared singleton that plays songs from the external
 * MediaStore, with songs chosen through NowPlayingManager. setup creates the player, requests
 * audio focus and picks an active song. Play requests go through prepareToPlay, which resets the
 * player and prepares it asynchronously. Its onPrepared callback seeks to a saved position and
 * then either starts playback or marks the player paused. The flags mPreparing and mPaused are
 * shared by these callbacks and the public methods, and most play requests return early while a
 * prepare is pending. Events reach a single MusicPlayerListener; release saves the position before
 * freeing the player, and clear does not.
 */
package com.renbevo.app.service;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.manager.NowPlayingManager;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.receiver.MusicReceiver;
import com.renbevo.app.util.ExtraUtil;
import com.renbevo.app.util.LogUtil;

public class MusicPlayer {

	private static final String TAG = MusicPlayer.class.getSimpleName();
	/**
	 * Step used by playBackward and playForward; 10 * 1000 gives 10000 ms.
	 */
	private static final int FORWARD_BACKWARD_SEEK_IN_MILLI_SECONDS = 10 * 1000; // 10s in ms;
	/**
	 * setup reads only NEXT and PREVIOUS; any other value keeps the song from getDefaultMusic.
	 */
	public enum PlayState {
		NEW, PREVIOUS, NEXT, UNKNOWN
	}

	private AudioFocusChangeListener mAudioFocusChangeListener;
	private MediaPlayer mMediaPlayer;
	private Song mActiveSong;
	/**
	 * True from just before prepareAsync until onPrepared, onError, onCompletion or a caught
	 * exception clears it; while it is set, play requests and getCurrentPosition return early.
	 */
	private boolean mPreparing = false;
	/**
	 * Set by pause() or by preparing with start false, so playPause can call start() instead of
	 * preparing again, and getCurrentPosition reports a position while playback is stopped.
	 */
	private boolean mPaused = false;
	private NowPlayingManager mNowPlayingManager;
	private MusicPlayerListener mMusicPlayerListener;

	/**
	 * Created on the first getInstance call.
	 */
	private static MusicPlayer sInstance;

	private MusicPlayer() {
		mNowPlayingManager = ManagerFactory.getNowPlayingManager();
		mAudioFocusChangeListener = new AudioFocusChangeListener();
	}

	public static MusicPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new MusicPlayer();
		}
		return sInstance;
	}

	public AudioFocusChangeListener getAudioFocusChangeListener() {
		return mAudioFocusChangeListener;
	}

	/**
	 * The player is built only when none exists, and a song is chosen only when none is active, so
	 * later calls with an active song only log; the focus listener is registered together with
	 * each new player.
	 */
	public void setup(final Context context, PlayState state, boolean start) {
		LogUtil.d(TAG, "setup called");
		LogUtil.d(TAG, "Paused flag value =  " + mPaused);
		LogUtil.d(TAG, "Preparing flag value =  " + mPreparing);

		if (mMediaPlayer == null) {
			LogUtil.d(TAG, "Creating new instance of MediaPlayer");
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setVolume(1.0f, 1.0f);
			// Keep the CPU awake during playback.
			mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			mAudioFocusChangeListener.register(context);
		}

		if (mActiveSong == null) {
			LogUtil.d(TAG, "No active song fetching default songs.");
			// getDefaultMusic may first load the recent song into mActiveSong, but the queue's
			// current song it returns replaces that here, and NEXT or PREVIOUS replace it again.
			mActiveSong = getDefaultMusic();
			if (state == PlayState.NEXT) {
				LogUtil.d(TAG, "PlayState  is NEXT, moving to next song as active");
				mActiveSong = mNowPlayingManager.getNextSong();
			} else if (state == PlayState.PREVIOUS) {
				LogUtil.d(TAG, "PlayState  is PREVIOUS, moving to previous song as active");
				mActiveSong = mNowPlayingManager.getPreviousSong();
			}

			LogUtil.d(TAG,"Preparing to play on setup and auto start is set as "+ Boolean.toString(start));
			// If the queue yields null, prepareToPlay returns at once and no song becomes active.
			prepareToPlay(context, mActiveSong, start);
		}

	}

	/**
	 * An inner class, so the focus callbacks can read and change the enclosing player's fields.
	 */
	public class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

		void register(Context context) {
			try {
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// Focus is requested for the music stream and media buttons are routed to
				// MusicReceiver; release unregisters the same component and abandons focus.
				am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				am.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
						MusicReceiver.class.getName()));
			} catch (Exception e) {
				// Failures from the audio service are ignored.
			}
		}

		@Override
		public void onAudioFocusChange(int focusChange) {
			LogUtil.d(TAG, "onAudioFocusChange");
			if (mMediaPlayer == null) {
				return;
			}
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				LogUtil.d(TAG, "onAudioFocusChange : AUDIOFOCUS_GAIN");
				// Playback restarts only after a transient loss that actually paused it; a
				// permanent loss leaves the flag false, so regaining focus does not resume.
				// Resetting the volume undoes any ducking.
				if (!mMediaPlayer.isPlaying() && isAudioFocusLoss) {
					isAudioFocusLoss = false;
					resumeAudio();
				}
				mMediaPlayer.setVolume(1.0f, 1.0f);
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				LogUtil.d(TAG, "onAudioFocusChange : AUDIOFOCUS_LOSS");
				if (mMediaPlayer.isPlaying()) {
					pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				LogUtil.d(TAG, "onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT");
				if (mMediaPlayer.isPlaying()) {
					pause();
					isAudioFocusLoss = true;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				LogUtil.d(TAG, "onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				if (mMediaPlayer.isPlaying()) {
					// Ducks to a tenth of full volume; the AUDIOFOCUS_GAIN case sets it back to
					// 1.0.
					mMediaPlayer.setVolume(0.1f, 0.1f);
				}
				break;
			}
		}
	}

	public Song getActiveAudioDetail() {
		return mActiveSong;
	}

	public boolean isActive() {
		return mActiveSong != null;
	}

	/**
	 * Returns mActiveSong when one is set. Otherwise it loads the song with the recent id into
	 * mActiveSong, which stays null if the lookup fails, then sets up the queue and returns the
	 * queue's current song.
	 */
	public Song getDefaultMusic() {
		if (mActiveSong != null) {
			return mActiveSong;
		}

		long recentMusicId = mNowPlayingManager.getRecentMusicId();
		LogUtil.d(TAG, "Recent music id = " + recentMusicId);
		// A negative id, such as -1, skips the lookup.
		if (recentMusicId >= 0) {
			mActiveSong = DataProvider.getAudioDataSource().getSongDetailById(recentMusicId);
			if (mActiveSong == null) {
				LogUtil.d(TAG, "Unable to find the recently played song");
			}
		}

		mNowPlayingManager.setup();
		// Retrieve the current song
		return mNowPlayingManager.getCurrentSong();
	}

	private void startPlaying(final Context context, Song song) {
		// automatically start playing the music after preparing.
		prepareToPlay(context, song, true);
	}

	/**
	 * The listeners are bound again on each call so they capture this song. A request made while
	 * another prepare is pending is dropped, not queued.
	 */
	private void prepareToPlay(final Context context, final Song song, final boolean start) {
		LogUtil.d(TAG, "prepareToPlay");

		if (song == null || mPreparing || mMediaPlayer == null) {
			return;
		}

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Choosing what plays next is left to the listener.
				mPreparing = false;
				LogUtil.d(TAG, "onCompletion");
				if (mMusicPlayerListener != null) {
					mMusicPlayerListener.onPlayCompleted(song);
				}
			}
		});

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtil.d(TAG, "onPrepared");
				mPreparing = false;
				mActiveSong = song;

				// if once player already setup for current song and was paused
				// resume where
				// it was paused. Else just start song from beginning.
	            if (mNowPlayingManager.getRecentMusicId() == song.getId()) {
	                // If the stored recent id is 7 and the stored position is 42000 ms, preparing
	                // song 7 seeks to 42000 ms, while any other song starts at 0.
	                int position = mNowPlayingManager.getCurrentMusicPosition();
	                LogUtil.d(TAG, "Seek to position");
	                mMediaPlayer.seekTo(position);
	            } else {
	                mMediaPlayer.seekTo(0);
	            }
        
				if (start) {
					resumeAudio();
				} else {
					// Marking the player paused lets the next playPause call start from this
					// position through resumeAudio, with no second prepare.
					mPaused = true;
					LogUtil.d(TAG, "paused set to true");
				}
				if (mMusicPlayerListener != null) {
					mMusicPlayerListener.onPlayPrepared(song);
				}
			}
		});

		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.d(TAG, "onError");
				mPreparing = false;
				// reset returns the player to Idle so it can take a new data source; returning
				// true marks the error as handled, so MediaPlayer does not also call onCompletion.
				mp.reset(); // Call to reset
				if (mMusicPlayerListener != null) {
					mMusicPlayerListener.onPlayError(song);
				}
				return true;
			}
		});

		// The song id is used as the row id in the external audio table.
		Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
		try {
			// A new source discards any paused position, so the paused flag cannot carry over.
			mPaused = false;
			mPreparing = true;
			LogUtil.d(TAG, "Resetting");
			// setDataSource is only valid in the Idle state, which reset restores whatever state
			// the player was in.
			mMediaPlayer.reset(); // Calling it before every change.
			LogUtil.d(TAG, "Set Audio Stream Type");
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			LogUtil.d(TAG, "Set Data Source");
			mMediaPlayer.setDataSource(context, uri);
			LogUtil.d(TAG, "Preparing");
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.d(TAG, "Prepare play error");
			// Clearing the flag keeps a failed setDataSource or prepareAsync from blocking every
			// later play request; the listener hears of it as of any player error.
			mPreparing = false;
			if (mMusicPlayerListener != null) {
				mMusicPlayerListener.onPlayError(song);
			}
		}
	}

	/**
	 * Order matters: focus and media buttons are released first, playback is stopped, then the
	 * position is read before reset would discard it. Only after that are the player and state
	 * cleared, so the next setup builds a fresh player and registers again.
	 */
	void release(Context context) {
		LogUtil.d(TAG, "release");

		// Unregister the media button event receiver and give up audio focus.
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
					MusicReceiver.class.getName()));
			am.abandonAudioFocus(mAudioFocusChangeListener);
		} catch (Exception e) {
			// Failures from the audio service are ignored.
		}

		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (mMusicPlayerListener != null) {
					mMusicPlayerListener.onPlayStopped(mActiveSong);
				}
			}

			if (mActiveSong != null) {
				int position = mMediaPlayer.getCurrentPosition();
				mNowPlayingManager.persistCurrentMusicPosition(position);
			}

			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPaused = false;
		mPreparing = false;
		mActiveSong = null;
		// Clearing this static flag stops a later focus gain from resuming a player that no longer
		// exists.
		isAudioFocusLoss = false;
	}

	void setMusicPlayerListener(MusicPlayerListener  listener){
	    this.mMusicPlayerListener=listener;
	}

	public boolean isMusicPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	/**
	 * Returns 0 while preparing, with no player, or when the player is neither playing nor flagged
	 * paused; a negative position is clamped to 0.
	 */
	public int getCurrentPosition() {
		if (mPreparing || mMediaPlayer == null) {
			return 0;
		}
		if (!mMediaPlayer.isPlaying() && !mPaused) {
			return 0;
		}
		int pos = mMediaPlayer.getCurrentPosition();
		return pos < 0 ? 0 : pos;
	}

	public void setCurrentPosition(int seekProgress) {
		if (mMediaPlayer == null || mActiveSong == null) {
			return;
		}
		int totalDuration = getDuration();
		// The seek target comes from ExtraUtil.progressToTimer applied to seekProgress and the
		// player's own duration.
		int currentPosition = ExtraUtil.progressToTimer(seekProgress, totalDuration);

		// forward or backward to certain seconds
		mMediaPlayer.seekTo(currentPosition);
	}

	public int getDuration() {
		LogUtil.d(TAG, "getDuration");
		return mMediaPlayer.getDuration();
	}

	/**
	 * Does nothing when the player is not playing, so focus-loss and playPause paths can call it
	 * without checking first.
	 */
	void pause() {
		LogUtil.d(TAG, "pause");
		if (!mMediaPlayer.isPlaying()) {
			LogUtil.d(TAG, "Media player not playing to pause");
			return;
		}

		mMediaPlayer.pause();
		mPaused = true;
		LogUtil.d(TAG, "paused set to true");
		if (mMusicPlayerListener != null) {
			mMusicPlayerListener.onPlayPaused(mActiveSong);
		}
	}

	/**
	 * start() is skipped while a prepare is pending, since the player cannot start before it is
	 * prepared.
	 */
	private void resumeAudio() {
		LogUtil.d(TAG, "resumeAudio");
		if (mPreparing) {
			LogUtil.d(TAG, "Preparing in progress");
			return;
		}
		mMediaPlayer.start();

		if (mMusicPlayerListener != null) {
			mMusicPlayerListener.onPlayStarted(mActiveSong);
		}
	}

	/**
	 * If playing, it pauses. If paused with an active song, it resumes in place. With an active
	 * song that is not paused, it prepares that song again and starts it. With no active song, it
	 * takes the queue's next song.
	 */
	public void playPause(Context context) {
		LogUtil.d(TAG, "playPause");

		if (mPreparing) {
			LogUtil.d(TAG, "Preparing in progress");
			return;
		}

		if (mMediaPlayer.isPlaying()) {
			LogUtil.d(TAG, "Media player is currently playing and paused now.");
			pause();
		} else {
			// Check if Audio detail not present or paused was not called take
			// default audio.
			if (mActiveSong != null) {
				LogUtil.d(TAG, "Active song exists.");
				if (mPaused) {
					LogUtil.d(TAG, "Paused , resuming now.");
					resumeAudio();
				} else {
					LogUtil.d(TAG, "Starting to play");
					startPlaying(context, mActiveSong);
				}
			} else {
				LogUtil.d(TAG, "No active song. Starting new song.");
				startPlaying(context, mNowPlayingManager.getNextSong());
			}
		}
	}

	/**
	 * Unlike playPause this never pauses, and an active song is always prepared again, even when
	 * paused, so playback restarts through onPrepared's seek logic.
	 */
	protected void play(final Context context) {
		LogUtil.d(TAG, "play");

		if (mPreparing) {
			LogUtil.d(TAG, "Preparing in progress");
			return;
		}

		if (mMediaPlayer.isPlaying()) {
			LogUtil.d(TAG, "Already playing..");
			return;
		}

		if (mActiveSong != null) {
			startPlaying(context, mActiveSong);
		} else {
			startPlaying(context, mNowPlayingManager.getNextSong());
		}
	}

	public void playNext(final Context context) {
		LogUtil.d(TAG, "playNext");
		if (mPreparing) {
			LogUtil.d(TAG, "Preparing in progress");
			return;
		}
		startPlaying(context, mNowPlayingManager.getNextSong());
	}

	void playPrev(final Context context) {
		LogUtil.d(TAG, "playPrev");
		if (mPreparing) {
			LogUtil.d(TAG, "Preparing in progress");
			return;
		}
		startPlaying(context, mNowPlayingManager.getPreviousSong());
	}

	public void playAtIndex(final Context context, int index) {
		LogUtil.d(TAG, "playAtIndex");
		// No mPreparing check here: moveSongAtPosition is still called, but prepareToPlay drops
		// the request if a prepare is pending.
		startPlaying(context, mNowPlayingManager.moveSongAtPosition(index));
	}

	void playBackward(final Context context) {

		// get current song position
		int currentPosition = getCurrentPosition();

		// check if seekBackward time is greater than 0 sec
		if (currentPosition - FORWARD_BACKWARD_SEEK_IN_MILLI_SECONDS >= 0) {
			// forward or backward to certain seconds
			mMediaPlayer.seekTo(currentPosition - FORWARD_BACKWARD_SEEK_IN_MILLI_SECONDS);
			mMusicPlayerListener.onCurrentSongPositionChanged(mActiveSong);
		} else {
			playPrev(context);
		}
	}

	void playForward(final Context context) {

		// get current song position
		int currentPosition = getCurrentPosition();

		// The limit is the song's stored duration, not the player's: at 50000 ms with a duration
		// of 55000, 60000 exceeds it and the next song plays.
		long duration = mActiveSong.getDuration();

		// check if seekForward time is lesser than song duration
		if (currentPosition + FORWARD_BACKWARD_SEEK_IN_MILLI_SECONDS <= duration) {
			// forward or backward to certain seconds
			mMediaPlayer.seekTo(currentPosition + FORWARD_BACKWARD_SEEK_IN_MILLI_SECONDS);
			mMusicPlayerListener.onCurrentSongPositionChanged(mActiveSong);
		} else {
			playNext(context);
		}
	}

	/**
	 * Stops the player, frees any resources used by the player and clears the
	 * active song.
	 */
	public void clear() {
		LogUtil.d(TAG, "clear player");

		// Unlike release, this keeps audio focus and the media button registration, saves no
		// position, notifies no listener and leaves mPaused and isAudioFocusLoss unchanged.
		mPreparing = false;

		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}

			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mActiveSong = null;
	}

	/**
	 * Static and shared: it is set on a transient focus loss that paused playback and read on the
	 * next focus gain.
	 */
	private static boolean isAudioFocusLoss = false;

	public void resetAudioFocusLoss() {
		isAudioFocusLoss = false;
	}

	/**
	 * Called from the MediaPlayer callbacks set in prepareToPlay and from pause, resumeAudio,
	 * release and the seek methods, each time with the song involved.
	 */
	interface MusicPlayerListener {

		public void onPlayStarted(Song song);

		public void onPlayPaused(Song song);

		public void onPlayStopped(Song song);

		public void onPlayError(Song song);
		
		public void onPlayCompleted(Song song);
		
		public void onPlayPrepared(Song song);
		
		public void onCurrentSongPositionChanged(Song song);

	}
}
