/*
 * Drives playback end to end under Robolectric, starting from the home screen that setUp opens
 * over a freshly installed library. Each test acts through one route: screen views, the inflated
 * notification or widget remote views, the media session stub, system broadcasts or the audio
 * focus listener. It then checks the MusicPlayer singleton and the now-playing manager. Most tests
 * begin with playElectronic, which leaves a two-song queue, Satellite then Sunday Loop, so skips
 * and wrap-arounds can be traced on it. Every action is followed by a Host wait or idle before the
 * check, because the player's state changes only after queued work has run.
 */
package com.renbevo.app;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.NowPlayingActivity;
import com.renbevo.app.activities.SplashActivity;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.provider.MusicWidgetProvider;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback through MusicService as the app starts it: the screens, the dashboard, the
 * notification, the widget, the media session and the broadcasts that reach the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class PlaybackTest {
    /**
     * Kept in a field rather than a local because theLastSongResumesWhereItStopped replaces it
     * with a new home screen after reinstalling.
     */
    private HomeActivity mHome;

    @Before
    public void setUp() throws Exception {
        // The install comes first so the home screen is built over the state it leaves.
        Host.install();
        mHome = Host.startHome();
    }

    /**
     * Looked up on each call rather than stored, so no test holds a player reference across the
     * reinstall in theLastSongResumesWhereItStopped.
     */
    private static MusicPlayer player() {
        return MusicPlayer.getInstance();
    }

    /**
     * Plays the Electronic genre from its row: Satellite, then Sunday Loop.
     */
    private void playElectronic() throws Exception {
        // Tab index 5 holds the list with id genresListView, and its row 0 is the genre being
        // played. The second argument of waitForSong is the expected playing state, so true means
        // Satellite must actually be playing, not merely loaded.
        Host.showTab(mHome, 5, R.id.genresListView).getChildAt(0).findViewById(R.id.genres_play_button).performClick();
        Host.waitForSong("Satellite", true);
    }

    /**
     * Clicks a view of the home screen, then idles 200 ms so the player can act before the caller
     * checks it.
     */
    private void click(int id) throws Exception {
        mHome.findViewById(id).performClick();
        Host.idleFor(200);
    }

    @Test
    public void aSongRowPlaysAndTheDashboardShowsIt() throws Exception {
        RecyclerView songs = Host.showTab(mHome, 4, R.id.songsListView);
        // Row 1 of the Songs tab, index 4, is Afterglow. Clicking a song row opens its action
        // popup rather than playing, so playback starts from the popup's play button.
        songs.getChildAt(1).performClick();
        Host.popup().findViewById(R.id.action_play_button).performClick();
        Host.waitForSong("Afterglow", true);
        Host.idleFor(300);
        assertEquals("Afterglow", ((TextView) mHome.findViewById(R.id.currentMusicNameTextView)).getText().toString());
        assertEquals("The Voltage", ((TextView) mHome.findViewById(R.id.currentMusicArtistNameTextView)).getText().toString());
        // Playing a song records its id under the playlist key passed here. The check uses the id
        // of the song the player now holds.
        assertTrue(DataProvider.getPlaylistAudioDataSource().isSongExist(player().getActiveAudioDetail().getId(), "r90ecen272t"));
        // The service's last foreground notification is inflated through Host.show so its title
        // can be read like any other view.
        Notification notification = shadowOf(Host.service(MusicService.class)).getLastForegroundNotification();
        View content = Host.show(notification.contentView);
        assertEquals("Afterglow", ((TextView) content.findViewById(R.id.remoteSongTitle)).getText().toString());
    }

    @Test
    public void theDashboardButtonsPauseResumeAndSkipRoundTheQueue() throws Exception {
        // The sequence on the two-song queue runs: Satellite, pause, resume, next to Sunday Loop,
        // next wraps to Satellite, previous wraps back to Sunday Loop.
        playElectronic();
        click(R.id.musicPlayPauseButton);
        Host.waitForSong("Satellite", false);
        click(R.id.musicPlayPauseButton);
        Host.waitForSong("Satellite", true);
        click(R.id.musicPlayNextButton);
        Host.waitForSong("Sunday Loop", true);
        click(R.id.musicPlayNextButton);
        Host.waitForSong("Satellite", true);
        click(R.id.musicPlayPrevButton);
        Host.waitForSong("Sunday Loop", true);
        // Swiping the art pager plays the song of that page.
        ((ViewPager) mHome.findViewById(R.id.currentMusicViewPager)).setCurrentItem(0);
        // Page 0 of the pager is the first queue song, Satellite.
        Host.waitForSong("Satellite", true);
    }

    @Test
    public void holdingNextSeeksForwardAndTheSeekBarMovesThePlayer() throws Exception {
        playElectronic();
        Host.idleFor(100);
        // A long click on next seeks forward within the song instead of skipping. The wait ends
        // once the position reaches 10000 ms, and the check after it confirms the song did not
        // change.
        mHome.findViewById(R.id.musicPlayNextButton).performLongClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().getCurrentPosition() >= 10000;
            }
        });
        assertEquals("Satellite", player().getActiveAudioDetail().getTitle());
        assertTrue(player().getCurrentPosition() >= 10000);
        // A cancelled touch, as when a parent takes it over, stops the seeking.
        mHome.findViewById(R.id.musicPlayNextButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // The position at the cancel is kept. Idling 2.5 s of plain playback adds about 2500 ms,
        // so a gain under 5000 ms shows the forward seeking has stopped.
        int stopped = player().getCurrentPosition();
        Host.idleFor(2500);
        assertTrue(player().getCurrentPosition() - stopped < 5000);

        View seekBarView = mHome.findViewById(R.id.audioSeekBarView);
        SeekBar seekBar = seekBarView.findViewById(R.id.audioSeekBar);
        // setProgress alone does not call onStopTrackingTouch, which is where the seek is made, so
        // the listener is called by hand. Progress 50 maps to half the song, per the check below.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Host.idleFor(100);
        // Satellite lasts 233 s; half of it is 116.5 s.
        assertTrue(Math.abs(player().getCurrentPosition() - 116500) < 2000);
    }

    @Test
    public void shuffleAllPlaysEverySongAndTheShuffleButtonTurnsShuffleOff() throws Exception {
        // Row 0 of the Songs tab starts shuffled playback of the 13 songs. The wait ends when
        // playback begins, not when a given song plays, because the first song is random.
        Host.showTab(mHome, 4, R.id.songsListView).getChildAt(0).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().isMusicPlaying();
            }
        });
        assertTrue(ManagerFactory.getNowPlayingManager().isShuffled());
        assertEquals(13, ManagerFactory.getNowPlayingManager().getNowPlaying().getCount());
        Song playing = player().getActiveAudioDetail();
        // Turning shuffle off must keep the current song: the manager's current song id is
        // compared with the one playing before the click.
        click(R.id.currentPlayingShuffleButton);
        assertFalse(ManagerFactory.getNowPlayingManager().isShuffled());
        assertEquals(playing.getId(), ManagerFactory.getNowPlayingManager().getCurrentSong().getId());
    }

    @Test
    public void aRowOfTheQueuePlays() throws Exception {
        playElectronic();
        click(R.id.currentPlaylistMenuButton);
        // The queue button starts NowPlayingActivity, and Host.startNext returns the activity the
        // home screen just started.
        NowPlayingActivity nowPlaying = Host.startNext(mHome);
        RecyclerView queue = nowPlaying.findViewById(R.id.nowPlayingListView);
        // A changed queue redraws the list with its one divider and one drag helper.
        nowPlaying.sendBroadcast(new Intent("action-now-paying-changed"));
        nowPlaying.sendBroadcast(new Intent("action-now-paying-changed"));
        Host.idleFor(100);
        assertEquals(2, queue.getItemDecorationCount());
        // Row 1 of the queue is Sunday Loop. As on the Songs tab, the row opens the popup and play
        // comes from there.
        queue.getChildAt(1).performClick();
        Host.popup().findViewById(R.id.action_play_button).performClick();
        Host.waitForSong("Sunday Loop", true);
    }

    @Test
    public void theLastSongResumesWhereItStopped() throws Exception {
        playElectronic();
        // The position is set as a percentage of the song: 50 of Satellite's 233 s is 116.5 s. The
        // check after the restart bounds this from below at 116000 ms.
        player().setCurrentPosition(50);
        click(R.id.musicPlayPauseButton);
        Host.waitForSong("Satellite", false);
        // Ten idle minutes later the service stops.
        Host.idleFor(100);
        // Advancing the main looper's clock by eleven minutes, past the ten, lets the delayed stop
        // run without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(11));
        assertFalse(player().isActive());

        // The next run of the app, in a new process.
        Host.install();
        mHome = Host.startHome();
        // With nothing active, play/pause resumes the saved last song at its saved position rather
        // than from the start.
        click(R.id.musicPlayPauseButton);
        Host.waitForSong("Satellite", true);
        assertTrue(player().getCurrentPosition() >= 116000);
    }

    @Test
    public void aFinishedSongIsMostlyPlayedAndTheNextOneStarts() throws Exception {
        playElectronic();
        final long satellite = player().getActiveAudioDetail().getId();
        // Jumping to 99 percent lets Satellite finish almost at once. On completion the player
        // moves to Sunday Loop and records Satellite under both playlist keys checked below.
        player().setCurrentPosition(99);
        Host.waitForSong("Sunday Loop", true);
        assertTrue(DataProvider.getPlaylistAudioDataSource().isSongExist(satellite, "mo272st887ly"));
        assertTrue(DataProvider.getPlaylistAudioDataSource().isSongExist(satellite, "r90ecen272t"));
    }

    @Test
    public void theNotificationButtonsDriveThePlayerInTheChosenColour() throws Exception {
        // The colour index is persisted before playback so the first notification is built with
        // it. Index 1 is expected to give red_500.
        DataProvider.getPreferenceDataSource().persistNotificationColorIndex(1);
        playElectronic();
        Notification notification = shadowOf(Host.service(MusicService.class)).getLastForegroundNotification();
        View content = Host.show(notification.contentView);
        assertEquals(mHome.getResources().getColor(R.color.red_500),
                ((ColorDrawable) content.findViewById(R.id.rootRemoteLayout).getBackground()).getColor());
        // Play toggles Satellite to paused. Next and previous then step through the two-song
        // queue, and each resumes playback.
        content.findViewById(R.id.remotePlayControl).performClick();
        Host.waitForSong("Satellite", false);
        content.findViewById(R.id.remoteNextControl).performClick();
        Host.waitForSong("Sunday Loop", true);
        content.findViewById(R.id.remotePreviousControl).performClick();
        Host.waitForSong("Satellite", true);
    }

    @Test
    public void theWidgetShowsTheSongAndItsButtonsWork() throws Exception {
        // The colour is persisted and the widget created before playback, so there is a widget to
        // update when Satellite starts. Index 6 is expected to give blue_500.
        DataProvider.getPreferenceDataSource().persistWidgetColorIndex(6);
        int widget = shadowOf(AppWidgetManager.getInstance(mHome)).createWidget(MusicWidgetProvider.class,
                R.layout.view_remote_widget_empty);
        playElectronic();
        View view = Host.showWidget(widget);
        assertEquals("Satellite", ((TextView) view.findViewById(R.id.remoteSongTitle)).getText().toString());
        assertEquals(mHome.getResources().getColor(R.color.blue_500),
                ((ColorDrawable) view.findViewById(R.id.rootRemoteLayout).getBackground()).getColor());
        view.findViewById(R.id.remotePlayControl).performClick();
        Host.waitForSong("Satellite", false);
        // Tapping the album art opens the app through SplashActivity, which is read from the next
        // activity the application was asked to start.
        view.findViewById(R.id.remoteAlbumArt).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Hands a media key to the session as the system does, through the framework session's
     * callback stub.
     */
    private static void pressOnSession(int keyCode) throws Exception {
        // The service's private MediaSessionCompat is read by reflection, then the framework
        // MediaSession's private callback stub. This lets the key enter through the same binder
        // entry the system uses rather than through a broadcast.
        Field field = MusicService.class.getDeclaredField("mMediaSession");
        field.setAccessible(true);
        Object session = ((MediaSessionCompat) field.get(Host.service(MusicService.class))).getMediaSession();
        Field stubField = MediaSession.class.getDeclaredField("mCbStub");
        stubField.setAccessible(true);
        Object stub = stubField.get(session);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // The argument types must match the stub's onMediaButton signature on the SDK Robolectric
        // runs, or getMethod throws NoSuchMethodException. Only an ACTION_DOWN event is sent.
        stub.getClass().getMethod("onMediaButton", String.class, int.class, int.class, Intent.class, int.class,
                ResultReceiver.class).invoke(stub, "com.android.systemui", 1, 1000, button, 0, null);
    }

    @Test
    public void oneMediaKeyThroughTheSessionActsOnce() throws Exception {
        playElectronic();
        pressOnSession(KeyEvent.KEYCODE_MEDIA_NEXT);
        // Each key is followed by a 600 ms idle and a recheck to show it acted once. A doubled
        // next would wrap back to Satellite, and a doubled play/pause would resume.
        Host.waitForSong("Sunday Loop", true);
        Host.idleFor(600);
        assertEquals("Sunday Loop", player().getActiveAudioDetail().getTitle());
        pressOnSession(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Host.waitForSong("Sunday Loop", false);
        Host.idleFor(600);
        assertFalse(player().isMusicPlaying());
    }

    @Test
    public void mediaButtonsAndUnpluggingTheHeadsetReachThePlayer() throws Exception {
        playElectronic();
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // Sent as an ordinary broadcast, unlike pressOnSession, so this path is the broadcast
        // route rather than the session.
        mHome.sendBroadcast(button);
        Host.waitForSong("Sunday Loop", true);
        Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG);
        // A state of 0 in ACTION_HEADSET_PLUG reports an unplugged headset. The player pauses but
        // stays on Sunday Loop.
        unplugged.putExtra("state", 0);
        mHome.sendBroadcast(unplugged);
        Host.waitForSong("Sunday Loop", false);
    }

    private static BluetoothDevice device(int deviceClass) {
        // BluetoothClass has no public constructor, so one is read back from a parcel that holds
        // just the device-class int. The data position is reset to 0 before that read, then the
        // class is set through the device's shadow.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    @Test
    public void anAudioDeviceDisconnectingPausesAndAPhoneDoesNot() throws Exception {
        playElectronic();
        Intent phone = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // A phone disconnecting must leave playback running after 200 ms. The headphones below are
        // an audio device, and their disconnect pauses Satellite.
        phone.putExtra(BluetoothDevice.EXTRA_DEVICE, device(BluetoothClass.Device.PHONE_SMART));
        mHome.sendBroadcast(phone);
        Host.idleFor(200);
        assertTrue(player().isMusicPlaying());
        Intent headphones = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        headphones.putExtra(BluetoothDevice.EXTRA_DEVICE, device(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));
        mHome.sendBroadcast(headphones);
        Host.waitForSong("Satellite", false);
    }

    @Test
    public void losingAudioFocusPausesAndAShortLossResumes() throws Exception {
        playElectronic();
        // The focus listener is called directly rather than through AudioManager. A transient loss
        // pauses and the next gain resumes. A full loss pauses, and the gain after it leaves
        // playback paused, as the last check shows.
        player().getAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.waitForSong("Satellite", false);
        player().getAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.waitForSong("Satellite", true);
        player().getAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Host.waitForSong("Satellite", false);
        player().getAudioFocusChangeListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.idleFor(200);
        assertFalse(player().isMusicPlaying());
    }

    @Test
    public void aFinishedMediaScanRemovesSongsThatAreGoneFromPlaylists() throws Exception {
        final Song satellite = DataProvider.getAudioDataSource().getSongDetailFromFilePath(
                Host.file("Download/Satellite.mp3").getAbsolutePath());
        // Satellite is saved to a custom playlist before its media row is deleted, so only the
        // scan-finished handling can remove it.
        DataProvider.getPlaylistAudioDataSource().addToCustomPlaylist(satellite, "Road Trip");
        // The service is obtained before the broadcast so it exists to receive it.
        Host.service(MusicService.class);
        mHome.getContentResolver().delete(Uri.parse("content://media/external/audio/media/" + satellite.getId()), null, null);
        // The broadcast's data is the storage root from Host.file(""). The wait ends once the
        // playlist no longer holds the deleted song's id.
        mHome.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(Host.file(""))));
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DataProvider.getPlaylistAudioDataSource().isSongExist(satellite.getId(), "Road Trip");
            }
        });
        assertFalse(DataProvider.getPlaylistAudioDataSource().isSongExist(satellite.getId(), "Road Trip"));
    }

    @Test
    public void aSavedPositionPastTheQueueStartsAtTheFirstSong() throws Exception {
        playElectronic();
        // Saved position 2 is one past the end of the two-song queue. After release and setup, the
        // manager falls back to the first song, Satellite.
        DataProvider.getPreferenceDataSource().persistNowPlayingSongPosition(2);
        ManagerFactory.getNowPlayingManager().release();
        ManagerFactory.getNowPlayingManager().setup();
        assertEquals("Satellite", ManagerFactory.getNowPlayingManager().getCurrentSong().getTitle());
        // Queueing a query that finds nothing adds nothing.
        ManagerFactory.getNowPlayingManager().onQueueSongs(DataProvider.getAudioDataSource().getSongsByArtistQuery("Nobody"));
        Host.idleFor(300);
        // The empty query leaves the count at 2, and the second slot still holds a song.
        assertEquals(2, ManagerFactory.getNowPlayingManager().getNowPlaying().getCount());
        assertNotEquals(null, ManagerFactory.getNowPlayingManager().getNowPlaying().getSongAt(1));
    }
}
