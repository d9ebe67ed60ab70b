/*
 * Checks that saved playlist names and the songs added to them are read back one playlist at a
 * time through the content resolver. setUp calls Host.install first, then takes the names source,
 * the songs source and the application's resolver. The titles helper runs a playlist's song query
 * against that resolver and reads each row's title. The test adds playlist names, adds songs to
 * two playlist names, and checks both one playlist's titles and which playlists the names source
 * lists with their song counts.
 */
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

    /**
     * Host.file turns the relative path into a file, and its absolute path is then looked up as a
     * song in the audio data source.
     */
    private Song song(String path) {
        return DataProvider.getAudioDataSource().getSongDetailFromFilePath(Host.file(path).getAbsolutePath());
    }

    private List<String> titles(String playlist) {
        List<String> titles = new ArrayList<>();
        // The cursor starts before its first row, so the loop reads every row in query order; it
        // is closed once the loop ends.
        Cursor cursor = mSongs.getAllFromPlaylistQuery(playlist).getCursor(mResolver);
        while (cursor.moveToNext()) {
            titles.add(mSongs.readSongDetailFromCursor(cursor).getTitle());
        }
        cursor.close();
        return titles;
    }

    @Test
    public void playlistsAreListedWithTheirOwnSongsOnly() {
        mNames.addPlaylist("Mara's");
        mNames.addPlaylist("Empty");
        mSongs.addToCustomPlaylist(song("Download/Sunday Loop.mp3"), "Mara's");
        // "Other" was never passed to addPlaylist, and "Empty" gets no song, so the expected size
        // of 1 below leaves out both of them.
        mSongs.addToCustomPlaylist(song("Download/Satellite.mp3"), "Other");
        // A quote in the name keeps the playlist apart, and one without songs is not listed.
        assertEquals(Arrays.asList("Sunday Loop"), titles("Mara's"));
        List<Playlist> playlists = mNames.getAllPlaylistWithSongs();
        assertEquals(1, playlists.size());
        assertEquals("Mara's", playlists.get(0).getName());
        assertEquals(1, playlists.get(0).getNumberOfSongs());
    }
}
