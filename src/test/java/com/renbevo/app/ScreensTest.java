/*
 * Starts the app's activities in Robolectric on a 400dp by 400dp screen and checks what a user
 * sees and where each tap leads. The tests cover the splash screen's permission request, the
 * empty-library card and opening an audio file, the home pager's tabs and their row counts, and
 * detail screens opened from a row. They also cover search as text is typed, the now-playing and
 * settings screens, long presses and the letter list. Each test calls Host.install first and then
 * waits with Host.idleFor or Host.idleUntil before it reads any view that is filled later.
 */
package com.renbevo.app;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.activities.NowPlayingActivity;
import com.renbevo.app.activities.PreferenceSettingsActivity;
import com.renbevo.app.activities.SearchActivity;
import com.renbevo.app.activities.SplashActivity;
import com.renbevo.app.detail.BaseDetailActivity;
import com.renbevo.app.fragment.dialog.PermissionFragment;
import com.renbevo.app.service.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens as a user reaches them from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h400dp")
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void splashAsksForStorageAndExplainsWhenDeniedForGood() throws Exception {
        // The permission is denied before the splash is built, so building it leads to a request
        // that the test can read back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // -1 is PackageManager.PERMISSION_DENIED; after this answer and 100 ms of idling, the
        // splash must have added PermissionFragment under its simple class name.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        Host.idleFor(100);
        assertNotNull(splash.getFragmentManager().findFragmentByTag(PermissionFragment.class.getSimpleName()));
    }

    @Test
    public void anEmptyLibraryShowsTheCardWithDriveAndUndo() throws Exception {
        // Passing true excludes the folder at the root of Host.file paths, so no song is left to
        // list and the undo button is shown.
        ManagerFactory.getExcludeDirectoryManager().excludeDirectoryChanged(Host.file("").getAbsolutePath(), true);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.deviceSongsEmptyView).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, splash.findViewById(R.id.deviceSongsEmptyView).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.undoExcludedFolderButton).getVisibility());
        // The Drive button's intent is checked by class name as a string only.
        splash.findViewById(R.id.googleDriveButton).performClick();
        assertEquals("com.renbevo.app.activities.DriveActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenedAudioFileIsPlayedThenHomeOpens() throws Exception {
        // Opening a file Uri with ACTION_VIEW goes through the splash, and Host.startNext hands
        // back the HomeActivity that the splash starts next.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(Host.file("Download/Satellite.mp3")));
        HomeActivity home = Host.startNext(Robolectric.buildActivity(SplashActivity.class, open).setup().get());
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MusicPlayer.getInstance().isMusicPlaying();
            }
        });
        assertNotNull(home);
        assertEquals("Satellite", MusicPlayer.getInstance().getActiveAudioDetail().getTitle());
        assertTrue(MusicPlayer.getInstance().isMusicPlaying());
    }

    @Test
    public void homeTabsShowTheLibrary() throws Exception {
        // Tab indexes as used here: 0 playlists, 1 home, 2 artists, 3 albums, 4 songs, 5 genres.
        HomeActivity home = Host.startHome();
        ViewPager pager = home.findViewById(R.id.fancyViewPager);
        assertEquals(1, pager.getCurrentItem());
        View homePage = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals(View.VISIBLE, homePage.findViewById(R.id.newAlbumListView).getVisibility());
        assertEquals(View.VISIBLE, homePage.findViewById(R.id.recentlyAddedListView).getVisibility());
        // Nothing has been played yet.
        assertEquals(View.GONE, homePage.findViewById(R.id.recentlyPlayedListView).getVisibility());

        // Expected counts: 6 artists, 8 albums, 14 song rows (1 shuffle row + 13 songs) and 5
        // genres.
        assertEquals(6, Host.showTab(home, 2, R.id.artistRecyclerView).getAdapter().getItemCount());
        assertEquals(8, Host.showTab(home, 3, R.id.albumGridView).getAdapter().getItemCount());
        // The shuffle row, then every song.
        assertEquals(14, Host.showTab(home, 4, R.id.songsListView).getAdapter().getItemCount());
        assertEquals(5, Host.showTab(home, 5, R.id.genresListView).getAdapter().getItemCount());
        // The default playlists' bubbles, then the footer; no playlist is saved yet.
        assertEquals(2, Host.showTab(home, 0, R.id.playlist_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void theRecentlyPlayedRowShowsOnceASongIsPlayed() throws Exception {
        HomeActivity home = Host.startHome();
        ViewPager pager = home.findViewById(R.id.fancyViewPager);
        // The row is taken from the home page before anything is opened, and it is final so that
        // the wait below can read it.
        final View row = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recentlyPlayedListView);
        // The artists' tab keeps the home page alive beside it.
        Host.showTab(home, 2, R.id.artistRecyclerView).getChildAt(0).performClick();
        BaseDetailActivity artist = Host.startNext(home);
        // Child 0 of the detail list is its header, whose play-all button queues and plays the
        // artist's songs.
        Host.rows((RecyclerView) artist.findViewById(R.id.playlistItemListView)).getChildAt(0).findViewById(R.id.header_info_play_all).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void albumArtistAndGenreRowsOpenTheirDetail() throws Exception {
        // The three arrays are read by the same index: the genre tab's first row should open
        // "Electronic" with 2 songs, so its list holds 3 items.
        int[][] tabs = {{5, R.id.genresListView}, {3, R.id.albumGridView}, {2, R.id.artistRecyclerView}};
        String[] titles = {"Electronic", "City Lights", "Unknown"};
        int[] songs = {2, 2, 1};
        for (int i = 0; i < tabs.length; i++) {
            // Each round starts a new HomeActivity, so each click lands on that tab's first row.
            HomeActivity home = Host.startHome();
            RecyclerView list = Host.showTab(home, tabs[i][0], tabs[i][1]);
            list.getChildAt(0).performClick();
            BaseDetailActivity detail = Host.startNext(home);
            RecyclerView songList = Host.rows((RecyclerView) detail.findViewById(R.id.playlistItemListView));
            assertEquals(titles[i], ((TextView) songList.getChildAt(0)
                    .findViewById(R.id.header_info_title_view)).getText().toString());
            // The header, then the songs.
            assertEquals(songs[i] + 1, songList.getAdapter().getItemCount());
        }
    }

    @Test
    public void searchFindsArtistsAlbumsAndSongsAsTheUserTypes() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ManagerFactory.getMusicManager().getArtistAudios();
        // The options menu is rebuilt and idled so that it holds the search item whose action view
        // is a SearchView.
        search.invalidateOptionsMenu();
        Host.idleFor(100);
        SearchView searchView = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.action_search).getActionView();
        final RecyclerView results = search.findViewById(R.id.searchListView);

        // Passing false sets the text without submitting it, so the results come from typing
        // alone; upper-case "MARA" still finds the artist.
        searchView.setQuery("MARA", false);
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() > 0;
            }
        });
        // The artists' header and Mara Quinn.
        assertEquals(2, results.getAdapter().getItemCount());

        searchView.setQuery("loop", false);
        // This waits for exactly 4 rather than more than 0, since the list still holds the 2 rows
        // of the previous query.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 4;
            }
        });
        // Albums: Loops; songs: Sunday Loop; each under its header.
        assertEquals(4, results.getAdapter().getItemCount());
    }

    @Test
    public void nowPlayingAndSettingsOpenFromHome() throws Exception {
        HomeActivity home = Host.startHome();
        // Host.nextStartedActivity gives back the intent the button started, and that intent is
        // then used to build the now-playing screen.
        home.findViewById(R.id.currentPlaylistMenuButton).performClick();
        Intent queue = Host.nextStartedActivity(home);
        assertEquals(NowPlayingActivity.class.getName(), queue.getComponent().getClassName());
        // A turned screen keeps one queue.
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, queue).setup().recreate().get();
        assertEquals(1, nowPlaying.getSupportFragmentManager().getFragments().size());

        shadowOf(home).clickMenuItem(R.id.action_settings);
        PreferenceSettingsActivity settings = Host.startNext(home);
        assertNotNull(settings.getFragmentManager().findFragmentById(R.id.settingsContainer));
    }

    @Test
    public void aLongPressOnAnArtistOrAlbumShowsItsNameAndOpensNothing() throws Exception {
        HomeActivity home = Host.startHome();
        longPress(Host.showTab(home, 2, R.id.artistRecyclerView).getChildAt(0));
        assertEquals("Unknown", ShadowToast.getTextOfLatestToast());
        longPress(Host.showTab(home, 3, R.id.albumGridView).getChildAt(0));
        assertEquals("City Lights", ShadowToast.getTextOfLatestToast());
        // Neither long press may have started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Sends a touch down at (1, 1), idles 200 ms past the long-press timeout so the long press
     * fires, then sends the matching up event and idles again.
     */
    private static void longPress(View view) throws Exception {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idleFor(100);
    }

    @Test
    public void theLetterListJumpsToThatLetter() throws Exception {
        HomeActivity home = Host.startHome();
        RecyclerView songs = Host.showTab(home, 4, R.id.songsListView);
        // Scrolling to row 13, the last song, means the letter click has to move the list back up.
        songs.scrollToPosition(13);
        Host.idleFor(100);
        // The letter list is a sibling found two parents above the RecyclerView.
        ListView letters = ((View) songs.getParent().getParent()).findViewById(R.id.alphabet_list_view);
        // Item 1 is the letter B (A is item 0).
        letters.performItemClick(null, 1, 0);
        Host.idleFor(100);
        // "B": Backyard Fire, the second song, below the shuffle row.
        assertEquals(2, ((LinearLayoutManager) songs.getLayoutManager()).findFirstVisibleItemPosition());

        RecyclerView albums = Host.showTab(home, 3, R.id.albumGridView);
        letters = ((View) albums.getParent().getParent()).findViewById(R.id.alphabet_list_view);
        // Item 14 is the letter O, the fifteenth letter.
        letters.performItemClick(null, 14, 0);
        Host.idleFor(100);
        // "O": Overcast, the fifth album.
        assertEquals(4, ((LinearLayoutManager) albums.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
