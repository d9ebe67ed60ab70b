/*
 * Robolectric tests of FolderActivity as Home's folder menu opens it. Each test starts a fresh app
 * with the 13-song library that install provides, then moves through folders by tapping rows found
 * by their shown name. shown reads the rows in order and open taps the row at a name's index, so
 * both must see the same laid-out rows. The tests cover going down and back up, playing a file,
 * adding a folder's songs to a new playlist, deleting a file everywhere it is used, and excluding
 * and including a folder.
 */
package com.renbevo.app;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevo.app.activities.FolderActivity;
import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.fragment.dialog.AddToPlaylistDialogFragment;
import com.renbevo.app.fragment.dialog.CreatePlaylistFragment;
import com.renbevo.app.service.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder browser, as Home's folder menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class FolderTest {
    /**
     * Kept to start FolderActivity from its menu item.
     */
    private HomeActivity mHome;
    private FolderActivity mFolders;

    @Before
    public void setUp() throws Exception {
        Host.install();
        mHome = Host.startHome();
        // The folder menu item makes Home start FolderActivity, which Host.startNext then creates.
        shadowOf(mHome).clickMenuItem(R.id.action_folder);
        mFolders = Host.startNext(mHome);
    }

    private RecyclerView rows() throws Exception {
        // The list may be missing or empty while the folder loads, so rows waits for both.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = mFolders.findViewById(R.id.folderListView);
                return list != null && list.getChildCount() > 0;
            }
        });
        return mFolders.findViewById(R.id.folderListView);
    }

    /**
     * The names that the rows show: folders by their name, songs by their title.
     */
    private List<String> shown() throws Exception {
        RecyclerView rows = rows();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A folder row shows its name here.
            TextView name = row.findViewById(R.id.folderNameView);
            if (name == null) {
                // A song row shows its title here.
                name = row.findViewById(R.id.audioNameTextView);
            }
            if (name == null) {
                // Rows with neither view, such as the headers in the expected lists, are read from
                // this one.
                name = row.findViewById(R.id.simpleTextView);
            }
            names.add(name.getText().toString());
        }
        return names;
    }

    private void open(String name) throws Exception {
        RecyclerView rows = rows();
        List<String> names = shown();
        // Names are read in row order, so a name's index is its row's position.
        rows.getChildAt(names.indexOf(name)).performClick();
        // Gives the next folder time to load before the caller reads its rows.
        Host.idleFor(200);
    }

    @Test
    public void foldersOpenOneLevelAtATimeAndBackGoesUp() throws Exception {
        // The first row shows the absolute path of the current folder; the root is external
        // storage.
        String root = Host.file("").getAbsolutePath();
        // The root's folders follow the path row, by name.
        assertEquals(Arrays.asList(root, "Download", "Music", "Recordings", "Ringtones"), shown());
        open("Music");
        open("Mara Quinn");
        assertEquals(Arrays.asList(Host.file("Music/Mara Quinn").getAbsolutePath(), "City Lights", "Quiet Rooms"), shown());
        open("City Lights");
        // A folder with songs shows its path, the files header, then its songs.
        assertEquals(Arrays.asList(Host.file("Music/Mara Quinn/City Lights").getAbsolutePath(),
                mFolders.getString(R.string.file_header_label), "Blue Hour", "Late Train"), shown());
        // Back goes up one level, to Mara Quinn, where City Lights is again the first folder after
        // the path.
        mFolders.onBackPressed();
        Host.idleFor(200);
        assertEquals("City Lights", shown().get(1));
    }

    @Test
    public void aFilePlaysAndAFoldersFilesGoIntoAPlaylist() throws Exception {
        open("Download");
        // Tapping a song opens its popup, read through Host.popup.
        rows().getChildAt(shown().indexOf("Satellite")).performClick();
        Host.popup().findViewById(R.id.action_play_button).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MusicPlayer.getInstance().isMusicPlaying();
            }
        });
        assertEquals("Satellite", MusicPlayer.getInstance().getActiveAudioDetail().getTitle());

        // The add button offers the current folder's songs for a playlist; the pick dialog's
        // positive button leads on to creating a new one.
        mFolders.findViewById(R.id.addFloatingButton).performClick();
        Host.idleFor(100);
        AlertDialog pick = Host.dialog(mFolders, AddToPlaylistDialogFragment.class);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleFor(100);
        AlertDialog create = Host.dialog(mFolders, CreatePlaylistFragment.class);
        ((EditText) create.findViewById(R.id.inputTextView)).setText("Downloads");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Download holds 2 songs, so the new playlist has 2 entries; the exclude test's 13
                // − 11 agrees.
                return DataProvider.getPlaylistAudioDataSource().getAllFromPlaylistQuery("Downloads")
                        .getCount(mFolders.getContentResolver()) == 2;
            }
        });
        assertEquals(2, DataProvider.getPlaylistAudioDataSource().getAllFromPlaylistQuery("Downloads")
                .getCount(mFolders.getContentResolver()));
    }

    @Test
    public void aDeletedFileLeavesTheDiskTheLibraryThePlaylistsAndTheQueue() throws Exception {
        // The queue holds Mara Quinn's songs shuffled as Cafe Rain, Blue Hour, Late Train, and
        // Cafe Rain plays.
        ManagerFactory.getNowPlayingManager().setup();
        // The queue is made from the songs that the artist query finds.
        ManagerFactory.getNowPlayingManager().onPlaySongsSelected(DataProvider.getAudioDataSource().getSongsByArtistQuery("Mara"));
        Host.idleFor(300);
        DataProvider.getPreferenceDataSource().persistShuffleStatus(true);
        // Positions into the unshuffled queue, in the shuffled play order; position 0 of that
        // order plays.
        DataProvider.getPreferenceDataSource().persistShuffledList(Arrays.asList(2, 0, 1));
        DataProvider.getPreferenceDataSource().persistNowPlayingSongPosition(0);
        // Release and setup reload the queue from preferences, so the values written above take
        // effect.
        ManagerFactory.getNowPlayingManager().release();
        ManagerFactory.getNowPlayingManager().setup();
        // Blue Hour's id is kept to check its playlist entry after the delete.
        final long blueHour = ManagerFactory.getNowPlayingManager().getNowPlaying().getSongAt(1).getId();
        DataProvider.getPlaylistAudioDataSource().addToCustomPlaylist(
                ManagerFactory.getNowPlayingManager().getNowPlaying().getSongAt(1), "Evening");

        open("Music");
        open("Mara Quinn");
        open("City Lights");
        // Tapping the song opens its popup, whose delete button removes it.
        rows().getChildAt(shown().indexOf("Blue Hour")).performClick();
        Host.popup().findViewById(R.id.action_delete_button).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both the row and the playlist entry must be gone, as they go at different times.
                return !shown().contains("Blue Hour")
                        && !DataProvider.getPlaylistAudioDataSource().isSongExist(blueHour, "Evening");
            }
        });
        // The file on disk carries a track number before the title that the row shows.
        assertFalse(Host.file("Music/Mara Quinn/City Lights/01 Blue Hour.mp3").exists());
        // The library drops from 13 to 12.
        assertEquals(12, DataProvider.getAudioDataSource().getAllSongsCount());
        assertFalse(DataProvider.getPlaylistAudioDataSource().isSongExist(blueHour, "Evening"));
        assertEquals("Cafe Rain", ManagerFactory.getNowPlayingManager().getNowPlaying().getSongAt(0).getTitle());
        // Late Train moves from 2 to 1 to close the gap, the queue shrinks from 3 to 2, and Cafe
        // Rain keeps playing at 0.
        assertEquals("Late Train", ManagerFactory.getNowPlayingManager().getNowPlaying().getSongAt(1).getTitle());
        assertEquals(2, ManagerFactory.getNowPlayingManager().getNowPlaying().getCount());
        assertEquals("Cafe Rain", ManagerFactory.getNowPlayingManager().getCurrentSong().getTitle());
    }

    @Test
    public void anExcludedFolderLeavesTheLibraryUntilItIsIncludedAgain() throws Exception {
        open("Download");
        // The menu item excludes the folder that is open.
        shadowOf(mFolders).clickMenuItem(R.id.action_exclude_folder);
        Host.idleFor(200);
        // Download's 2 songs leave the library: 13 − 2 = 11.
        assertEquals(11, DataProvider.getAudioDataSource().getAllSongsCount());
        // The open folder now shows a message that it is excluded instead of its rows.
        assertEquals(mFolders.getString(R.string.folder_excluded_message),
                ((TextView) mFolders.findViewById(R.id.folderEmptyView)).getText().toString());
        // The same menu item now offers to include the folder.
        assertEquals(mFolders.getString(R.string.include_folder),
                shadowOf(mFolders).getOptionsMenu().findItem(R.id.action_exclude_folder).getTitle().toString());

        // A second click includes it again.
        shadowOf(mFolders).clickMenuItem(R.id.action_exclude_folder);
        Host.idleFor(200);
        // The two songs come back, bringing the library to 13.
        assertEquals(13, DataProvider.getAudioDataSource().getAllSongsCount());
        assertTrue(shown().contains("Satellite"));
    }
}
