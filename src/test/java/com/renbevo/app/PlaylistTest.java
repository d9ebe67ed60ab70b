package com.renbevo.app;

import android.content.ContentResolver;
import android.database.Cursor;

import com.renbevo.app.playlist.Playlist;
import com.renbevo.app.playlist.PlaylistAudioDataSource;
import com.renbevo.app.playlist.PlaylistNamesDataSource;
import com.renbevo.app.protocol.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Saved playlists, kept through MusicContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private PlaylistNamesDataSource mNames;
    private PlaylistAudioDataSource mSongs;
    private ContentResolver mResolver;

    @Before
    public void setUp() throws Exception {
        Host.install();
        mNames = DataProvider.getPlaylistNamesDataSource();
        mSongs = DataProvider.getPlaylistAudioDataSource();
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Song song(String path) {
        return DataProvider.getAudioDataSource().getSongDetailFromFilePath(Host.file(path).getAbsolutePath());
    }

    private List<String> titles(String playlist) {
        List<String> titles = new ArrayList<>();
        Cursor cursor = mSongs.getAllFromPlaylistQuery(playlist).getCursor(mResolver);
        while (cursor.moveToNext()) {
            titles.add(mSongs.readSongDetailFromCursor(cursor).getTitle());
        }
        cursor.close();
        return titles;
    }

    @Test
    public void createAddListRemoveAndDelete() {
        mNames.addPlaylist("Road Trip");
        mNames.addPlaylist("Empty");
        assertTrue(mNames.isPlaylistExist("Road Trip"));
        assertEquals(Arrays.asList("Road Trip", "Empty"), mNames.getAllPlaylistNames());

        Song blueHour = song("Music/Mara Quinn/City Lights/01 Blue Hour.mp3");
        mSongs.addToCustomPlaylist(blueHour, "Road Trip");
        mSongs.addToCustomPlaylist(song("Download/Satellite.mp3"), "Road Trip");
        assertEquals(Arrays.asList("Blue Hour", "Satellite"), titles("Road Trip"));
        assertTrue(mSongs.isSongExist(blueHour.getId(), "Road Trip"));

        // A playlist without songs is not listed.
        List<Playlist> playlists = mNames.getAllPlaylistWithSongs();
        assertEquals(1, playlists.size());
        assertEquals("Road Trip", playlists.get(0).getName());
        assertEquals(2, playlists.get(0).getNumberOfSongs());

        mSongs.removeFromPlaylist(blueHour.getId(), "Road Trip");
        assertEquals(Arrays.asList("Satellite"), titles("Road Trip"));

        mNames.deletePlaylist("Road Trip");
        mSongs.deleteAllFromPlaylist("Road Trip");
        assertFalse(mNames.isPlaylistExist("Road Trip"));
        assertEquals(0, titles("Road Trip").size());
    }

    @Test
    public void addingAQueryTwiceAddsEachSongOnce() {
        mNames.addPlaylist("Jazz");
        assertEquals(3, mSongs.addAllSongIdsFromQuery(DataProvider.getAudioDataSource().getSongsByArtistQuery("Mara"), "Jazz"));
        assertEquals(0, mSongs.addAllSongIdsFromQuery(DataProvider.getAudioDataSource().getSongsByArtistQuery("Mara"), "Jazz"));
        assertEquals(3, mNames.getAllPlaylistWithSongs().get(0).getNumberOfSongs());
    }

    @Test
    public void aQuoteInTheNameKeepsThePlaylistApart() {
        mNames.addPlaylist("Mara's");
        mSongs.addToCustomPlaylist(song("Download/Sunday Loop.mp3"), "Mara's");
        mSongs.addToCustomPlaylist(song("Download/Satellite.mp3"), "Other");
        assertEquals(Arrays.asList("Sunday Loop"), titles("Mara's"));
        assertEquals(1, mNames.getAllPlaylistWithSongs().get(0).getNumberOfSongs());
    }
}
