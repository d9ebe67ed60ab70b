/*
 * Checks the library lists that DataProvider's data sources build from the media Host.install sets
 * up before each test. The tests cover per-artist album and song counts, the number of songs added
 * before a given date, and what the lists hold once an exclude source names the Download folder.
 * Each test reads the data sources directly and starts no screen.
 */
package com.renbevo.app;

import com.renbevo.app.audio.ExcludeDataSource;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.Genres;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * What the library's lists hold that no screen test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void artistsCountTheirAlbumsAndSongs() {
        // "<unknown>" sorts first, then DJ Orbit, Harbour Lights, Mara Quinn.
        Artist mara = DataProvider.getArtistDataSource().getArtists().get(3);
        assertEquals("Mara Quinn", mara.getName());
        assertEquals(2, mara.getNumberOfAlbum());
        assertEquals(3, mara.getNumberOfTrack());
    }

    @Test
    public void recentlyAddedSongsWereAddedBeforeTheDate() {
        // Morning Tide to Backyard Fire were added before second 1700000650.
        assertEquals(7, DataProvider.getAudioDataSource().getRecentAddedSongsQuery(new Date(1700000650000L), 40)
                .getCount(RuntimeEnvironment.getApplication().getContentResolver()));
    }

    @Test
    public void anExcludedFolderLeavesTheArtistsAndGenres() {
        String download = Host.file("Download").getAbsolutePath();
        // The exclude source is installed before the artist and genre lists are read, so both
        // lists are built with the Download path left out. Neither DJ Orbit nor Electronic may
        // then appear.
        DataProvider.setExcludeDataSource(new ExcludeDataSource(Collections.singletonList(download)));
        for (Artist artist : DataProvider.getArtistDataSource().getArtists()) {
            assertEquals(false, artist.getName().equals("DJ Orbit"));
        }
        for (Genres genre : DataProvider.getGenresDataSource().getGenresList()) {
            assertEquals(false, genre.getName().equals("Electronic"));
        }
    }
}
