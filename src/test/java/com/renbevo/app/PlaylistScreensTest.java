/*
 * Exercises playlists and the now-playing queue through the screens that offer them. These are the
 * Songs tab's action popup, the add-to-playlist and create-playlist dialogs, the Playlists tab
 * with its bubbles, saved rows and footer, album and playlist detail screens, and the queue
 * screen. setUp installs the library and fetches the playlist data source. Each test starts the
 * home screen itself, so some can seed playlist names and songs before the screens first read
 * them. Results are checked in stored data through titles, which keeps the playlist query's row
 * order, and in toasts, dialog buttons and view visibility.
 */
package com.renbevo.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.NowPlayingActivity;
import com.renbevo.app.detail.BaseDetailActivity;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.fragment.dialog.CreatePlaylistFragment;
import com.renbevo.app.fragment.dialog.DeletePlaylistFragment;
import com.renbevo.app.libs.SimpleItemTouchHelperCallback;
import com.renbevo.app.adapter.NowPlayingAdapter;
import com.renbevo.app.playlist.PlaylistAudioDataSource;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.service.MusicPlayer;
import com.renbevo.app.view.AudioActionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playlists and the queue, from the screens that offer them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class PlaylistScreensTest {
    /**
     * Set inside each test rather than in setUp, so playlists can be added before the home screen
     * loads them.
     */
    private HomeActivity mHome;
    /**
     * Fetched after Host.install, so it belongs to the freshly installed state.
     */
    private PlaylistAudioDataSource mPlaylists;

    @Before
    public void setUp() throws Exception {
        Host.install();
        mPlaylists = DataProvider.getPlaylistAudioDataSource();
    }

    /**
     * Clicks a dialog button, then idles 200 ms so its action, and any dialog it opens next, has
     * run before the caller looks.
     */
    private static void click(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        Host.idleFor(200);
    }

    /**
     * Reads every row of the playlist's query into a list in cursor order, so assertions check
     * order as well as content. A deleted playlist gives an empty list, which
     * checkedPlaylistsAreDeleted relies on.
     */
    private static List<String> titles(String playlist) {
        List<String> titles = new ArrayList<>();
        Cursor cursor = DataProvider.getPlaylistAudioDataSource().getAllFromPlaylistQuery(playlist)
                .getCursor(RuntimeEnvironment.getApplication().getContentResolver());
        while (cursor.moveToNext()) {
            titles.add(DataProvider.getPlaylistAudioDataSource().readSongDetailFromCursor(cursor).getTitle());
        }
        // Each call opens a new cursor, so it is closed before returning.
        cursor.close();
        return titles;
    }

    /**
     * Looks a song up by its absolute path under the Host storage root.
     */
    private Song song(String path) {
        return DataProvider.getAudioDataSource().getSongDetailFromFilePath(Host.file(path).getAbsolutePath());
    }

    /**
     * Opens the song popup of a row of the Songs tab: row 1 is Afterglow, row 2 Backyard Fire.
     */
    private View songPopup(int row) throws Exception {
        // Clicking a row opens the action popup rather than playing. Host.popup returns the popup
        // view now shown.
        Host.showTab(mHome, 4, R.id.songsListView).getChildAt(row).performClick();
        return Host.popup();
    }

    @Test
    public void theSongPopupPlaysAndQueuesOnlyWhileThePlayerIsActive() throws Exception {
        mHome = Host.startHome();
        View popup = songPopup(1);
        // Before anything is playing the queue button is hidden, so the first song is started from
        // the play button.
        assertEquals(View.GONE, popup.findViewById(R.id.action_queue_button).getVisibility());
        popup.findViewById(R.id.action_play_button).performClick();
        Host.waitForSong("Afterglow", true);

        popup = songPopup(2);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.action_queue_button).getVisibility());
        // Backyard Fire joins Afterglow in the queue, making two. Queueing it again is refused
        // with the already-added toast.
        popup.findViewById(R.id.action_queue_button).performClick();
        assertEquals(mHome.getString(R.string.song_added_to_queue), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ManagerFactory.getNowPlayingManager().getNowPlaying().getCount());
        songPopup(2).findViewById(R.id.action_queue_button).performClick();
        assertEquals(mHome.getString(R.string.song_already_added_to_queue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongGoesIntoAPickedOrANewPlaylistOnce() throws Exception {
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        mHome = Host.startHome();
        songPopup(1).findViewById(R.id.action_add_to_playlist_button).performClick();
        AlertDialog pick = Host.dialog(mHome, AddToPlaylistDialogFragment.class);
        ((android.widget.ListView) pick.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Host.idleFor(100);
        assertEquals(Arrays.asList("Afterglow"), titles("Road Trip"));

        songPopup(1).findViewById(R.id.action_add_to_playlist_button).performClick();
        ((android.widget.ListView) Host.dialog(mHome, AddToPlaylistDialogFragment.class).findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Host.idleFor(100);
        // Adding the same song again only shows a toast, and Road Trip keeps one row.
        assertEquals(mHome.getString(R.string.song_already_added_to_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, titles("Road Trip").size());

        songPopup(2).findViewById(R.id.action_add_to_playlist_button).performClick();
        // The picker's positive button opens the create dialog. Confirming a name there creates
        // the playlist and adds the song whose popup started this, Backyard Fire.
        click(Host.dialog(mHome, AddToPlaylistDialogFragment.class), AlertDialog.BUTTON_POSITIVE);
        AlertDialog create = Host.dialog(mHome, CreatePlaylistFragment.class);
        ((EditText) create.findViewById(R.id.inputTextView)).setText("Evening");
        click(create, AlertDialog.BUTTON_POSITIVE);
        assertTrue(DataProvider.getPlaylistNamesDataSource().isPlaylistExist("Evening"));
        assertEquals(Arrays.asList("Backyard Fire"), titles("Evening"));
    }

    @Test
    public void aNewPlaylistNeedsAFreeNameOfThreeToThirtyCharacters() throws Exception {
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        mHome = Host.startHome();
        RecyclerView playlists = Host.showTab(mHome, 0, R.id.playlist_recycler_view);
        playlists.getChildAt(playlists.getChildCount() - 1).findViewById(R.id.playlist_create_button).performClick();
        AlertDialog create = Host.dialog(mHome, CreatePlaylistFragment.class);
        EditText name = create.findViewById(R.id.inputTextView);
        TextView counter = create.findViewById(R.id.create_playlist_name_count_view);

        name.setText("Ro");
        // The counter shows the typed length over the 30-character maximum. Two characters are
        // under the three-character minimum, so Create stays disabled.
        assertEquals("2/30", counter.getText().toString());
        assertFalse(create.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("Road Trip");
        // A name already saved shows the exists label and also disables Create.
        assertEquals(View.VISIBLE, create.findViewById(R.id.create_playlist_name_exist_view).getVisibility());
        assertFalse(create.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("A name much longer than thirty characters");
        // The 41-character input is cut to its first 30 characters.
        assertEquals(30, name.getText().length());
        name.setText("Workout");
        // INVISIBLE rather than GONE hides the label while keeping its space in the dialog.
        assertEquals(View.INVISIBLE, create.findViewById(R.id.create_playlist_name_exist_view).getVisibility());
        click(create, AlertDialog.BUTTON_POSITIVE);
        // Both names are stored, the new one exactly as typed.
        assertEquals(Arrays.asList("Road Trip", "Workout"), DataProvider.getPlaylistNamesDataSource().getAllPlaylistNames());
    }

    @Test
    public void checkedPlaylistsAreDeleted() throws Exception {
        mHome = Host.startHome();
        RecyclerView playlists = Host.showTab(mHome, 0, R.id.playlist_recycler_view);
        View footer = playlists.getChildAt(playlists.getChildCount() - 1);
        footer.findViewById(R.id.playlist_delete_button).performClick();
        // With no playlists the footer's delete button only shows a toast instead of a dialog.
        assertEquals(mHome.getString(R.string.play_list_empty), ShadowToast.getTextOfLatestToast());

        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Workout");
        mPlaylists.addToCustomPlaylist(song("Download/Satellite.mp3"), "Road Trip");
        // The footer found earlier is still the one shown after playlists are added. Item 0 of the
        // delete dialog is Road Trip.
        footer.findViewById(R.id.playlist_delete_button).performClick();
        AlertDialog delete = Host.dialog(mHome, DeletePlaylistFragment.class);
        delete.getListView().setItemChecked(0, true);
        click(delete, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Workout"), DataProvider.getPlaylistNamesDataSource().getAllPlaylistNames());
        // Deleting Road Trip also removes its songs, so its query returns no rows.
        assertEquals(0, titles("Road Trip").size());
    }

    @Test
    public void aPlaylistPlaysFromItsRowAndPlaylistsOpen() throws Exception {
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        mPlaylists.addToCustomPlaylist(song("Download/Sunday Loop.mp3"), "Road Trip");
        mPlaylists.addToCustomPlaylist(song("Download/Satellite.mp3"), "Road Trip");
        mHome = Host.startHome();
        RecyclerView playlists = Host.showTab(mHome, 0, R.id.playlist_recycler_view);
        // The bubbles, the saved playlist, the footer.
        assertEquals(3, playlists.getAdapter().getItemCount());
        // Child 1 is the Road Trip row, and its play button starts the playlist from its first
        // song, Sunday Loop.
        playlists.getChildAt(1).findViewById(R.id.playlist_play_button).performClick();
        Host.waitForSong("Sunday Loop", true);

        // Tapping the row itself opens a detail screen. Its list holds a header row plus the two
        // songs, hence 3 items.
        playlists.getChildAt(1).performClick();
        BaseDetailActivity saved = Host.startNext(mHome);
        assertEquals(3, detailRows(saved).getAdapter().getItemCount());

        // The "Recently Added" bubble.
        View bubbles = playlists.getChildAt(0).findViewById(R.id.default_playlist_view);
        ((android.view.ViewGroup) ((android.view.ViewGroup) bubbles).getChildAt(0)).getChildAt(2)
                .findViewById(R.id.playlist_bubble_ll_container).performClick();
        BaseDetailActivity recentlyAdded = Host.startNext(mHome);
        assertEquals("Recently Added", ((TextView) detailRows(recentlyAdded).getChildAt(0)
                .findViewById(R.id.header_info_title_view)).getText().toString());
        // The header plus 13 songs gives 14 rows.
        assertEquals(14, detailRows(recentlyAdded).getAdapter().getItemCount());
    }

    private static RecyclerView detailRows(BaseDetailActivity detail) throws Exception {
        return Host.rows((RecyclerView) detail.findViewById(R.id.playlistItemListView));
    }

    /**
     * Tab index 3 is the album grid. The cell at the given position opens a detail screen,
     * returned by Host.startNext.
     */
    private BaseDetailActivity openAlbum(int row) throws Exception {
        Host.showTab(mHome, 3, R.id.albumGridView).getChildAt(row).performClick();
        return Host.startNext(mHome);
    }

    @Test
    public void aDetailScreenPlaysQueuesAndSavesAllItsSongs() throws Exception {
        // City Lights: Blue Hour, Late Train.
        mHome = Host.startHome();
        BaseDetailActivity album = openAlbum(0);
        View header = detailRows(album).getChildAt(0);
        // Play all starts the album's first song, Blue Hour, and finishes the detail screen.
        header.findViewById(R.id.header_info_play_all).performClick();
        Host.waitForSong("Blue Hour", true);
        assertTrue(album.isFinishing());

        // Loops: Satellite, Sunday Loop.
        album = openAlbum(2);
        header = detailRows(album).getChildAt(0);
        header.findViewById(R.id.header_info_add_to_queue).performClick();
        // Add to queue appends Loops' two songs to the two City Lights songs already queued,
        // giving 4. The wait is needed because the count changes only after the request runs.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ManagerFactory.getNowPlayingManager().getNowPlaying().getCount() == 4;
            }
        });
        assertEquals(4, ManagerFactory.getNowPlayingManager().getNowPlaying().getCount());

        header.findViewById(R.id.header_info_add_to_playlist).performClick();
        // With the album's songs pending, creating Loops saves both in album order.
        click(Host.dialog(album, AddToPlaylistDialogFragment.class), AlertDialog.BUTTON_POSITIVE);
        AlertDialog create = Host.dialog(album, CreatePlaylistFragment.class);
        ((EditText) create.findViewById(R.id.inputTextView)).setText("Loops");
        click(create, AlertDialog.BUTTON_POSITIVE);
        Host.idleFor(300);
        assertEquals(Arrays.asList("Satellite", "Sunday Loop"), titles("Loops"));

        header.findViewById(R.id.header_info_add_to_playlist).performClick();
        ((android.widget.ListView) Host.dialog(album, AddToPlaylistDialogFragment.class).findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Host.idleFor(300);
        assertEquals(2, titles("Loops").size());
    }

    @Test
    public void aSongIsDeletedFromAPlaylistByItsPopupOrByTappingItWhenMissing() throws Exception {
        DataProvider.getPlaylistNamesDataSource().addPlaylist("Road Trip");
        Song satellite = song("Download/Satellite.mp3");
        mPlaylists.addToCustomPlaylist(song("Download/Sunday Loop.mp3"), "Road Trip");
        mPlaylists.addToCustomPlaylist(satellite, "Road Trip");
        // Songs are added in this order. Row 0 of the detail list is the header, so row 1 is
        // Sunday Loop.
        mPlaylists.addToCustomPlaylist(song("Recordings/Field Recording.m4a"), "Road Trip");
        mHome = Host.startHome();
        RecyclerView playlists = Host.showTab(mHome, 0, R.id.playlist_recycler_view);
        playlists.getChildAt(1).performClick();
        BaseDetailActivity detail = Host.startNext(mHome);
        final RecyclerView rows = detailRows(detail);

        rows.getChildAt(1).performClick();
        View popup = Host.popup();
        // A saved playlist's rows offer delete in their popup.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.action_delete_button).getVisibility());
        popup.findViewById(R.id.action_delete_button).performClick();
        // The header plus three songs is 4 rows. The wait ends once one row is gone.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals(Arrays.asList("Satellite", "Field Recording"), titles("Road Trip"));

        // Satellite leaves the library; its row then offers to delete it.
        detail.getContentResolver().delete(Uri.parse("content://media/external/audio/media/" + satellite.getId()), null, null);
        rows.getAdapter().notifyDataSetChanged();
        Host.idleFor(200);
        assertEquals(detail.getString(R.string.missing_song),
                ((TextView) rows.getChildAt(1).findViewById(R.id.audioNameTextView)).getText().toString());
        // Tapping a missing song removes it from the playlist without opening the popup. Rows fall
        // to the header plus Field Recording.
        rows.getChildAt(1).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(Arrays.asList("Field Recording"), titles("Road Trip"));
    }

    private NowPlayingActivity openQueue(String artist) throws Exception {
        // Queues the artist's songs, presses play/pause to start them and waits until they play.
        // The queue button then opens the queue screen, returned by Host.startNext.
        ManagerFactory.getNowPlayingManager().onPlaySongsSelected(DataProvider.getAudioDataSource().getSongsByArtistQuery(artist));
        mHome.findViewById(R.id.musicPlayPauseButton).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MusicPlayer.getInstance().isMusicPlaying();
            }
        });
        mHome.findViewById(R.id.currentPlaylistMenuButton).performClick();
        return Host.startNext(mHome);
    }

    @Test
    public void queueRowsAreDeletedMovedAndSavedAndTheLastOneClosesTheQueue() throws Exception {
        // Mara Quinn: Blue Hour, Late Train, Cafe Rain.
        mHome = Host.startHome();
        NowPlayingActivity queue = openQueue("Mara");
        RecyclerView rows = queue.findViewById(R.id.nowPlayingListView);

        // The touch-helper callback is called directly to move row 0 to row 2. Blue Hour goes to
        // the end and Late Train becomes first, while the current song stays Blue Hour.
        new SimpleItemTouchHelperCallback((NowPlayingAdapter) rows.getAdapter())
                .onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(2));
        assertEquals("Late Train", ManagerFactory.getNowPlayingManager().getNowPlaying().getSongAt(0).getTitle());
        assertEquals("Blue Hour", ManagerFactory.getNowPlayingManager().getCurrentSong().getTitle());

        // The queue menu's add-to-playlist goes through the same picker and create dialogs, saving
        // all three queued songs.
        shadowOf(queue).clickMenuItem(R.id.now_playing_add_to_playlist);
        click(Host.dialog(queue, AddToPlaylistDialogFragment.class), AlertDialog.BUTTON_POSITIVE);
        AlertDialog create = Host.dialog(queue, CreatePlaylistFragment.class);
        ((EditText) create.findViewById(R.id.inputTextView)).setText("All of Mara");
        click(create, AlertDialog.BUTTON_POSITIVE);
        Host.idleFor(300);
        assertEquals(3, titles("All of Mara").size());

        // Each delete removes the queue's current row 0 through its popup. After the third, the
        // queue is empty, the screen finishes and no notification is left.
        rows.getChildAt(0).performClick();
        Host.popup().findViewById(R.id.action_delete_button).performClick();
        Host.idleFor(100);
        assertEquals(2, ManagerFactory.getNowPlayingManager().getNowPlaying().getCount());
        rows.getChildAt(0).performClick();
        Host.popup().findViewById(R.id.action_delete_button).performClick();
        Host.idleFor(100);
        rows.getChildAt(0).performClick();
        Host.popup().findViewById(R.id.action_delete_button).performClick();
        Host.idleFor(100);
        assertTrue(ManagerFactory.getNowPlayingManager().getNowPlaying().isEmpty());
        assertTrue(queue.isFinishing());
        NotificationManager notifications = (NotificationManager) queue.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void clearAllEmptiesTheQueueAndCloses() throws Exception {
        mHome = Host.startHome();
        NowPlayingActivity queue = openQueue("Voltage");
        // Clear empties the queue, stops playback and closes the screen in one menu action.
        shadowOf(queue).clickMenuItem(R.id.now_playing_clear);
        Host.idleFor(100);
        assertTrue(ManagerFactory.getNowPlayingManager().getNowPlaying().isEmpty());
        assertFalse(MusicPlayer.getInstance().isMusicPlaying());
        assertTrue(queue.isFinishing());
    }

    @Test
    public void thePopupOffersDeleteOnlyWhenAskedTo() throws Exception {
        Song song = song("Download/Satellite.mp3");
        mHome = Host.startHome();
        // A standalone popup view is built here so both show methods can be checked on the same
        // view. The callback's methods are empty because no action is clicked.
        AudioActionView popup = new AudioActionView(mHome);
        View anchor = Host.showTab(mHome, 4, R.id.songsListView).getChildAt(1);
        popup.showActionPopupWithDelete(anchor, song, true, 1, new AudioActionView.AudioActionDeleteCallback() {
            @Override
            public void onDeleteActionClicked() {
            }

            @Override
            public void onPlayActionClicked() {
            }

            @Override
            public void onAddToPlaylistActionClicked() {
            }

            @Override
            public void onQueueActionClicked() {
            }
        });
        // The delete button shows only through showActionPopupWithDelete with a callback.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.action_delete_button).getVisibility());
        // The plain show with a null callback hides the delete button again on the same view.
        popup.showActionPopup(anchor, song, true, 1, null);
        assertEquals(View.GONE, popup.findViewById(R.id.action_delete_button).getVisibility());
    }
}
