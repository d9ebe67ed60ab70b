package com.renbevo.app;

import android.database.Cursor;
import android.net.Uri;

import com.renbevo.app.audio.AudioDataSource;
import com.renbevo.app.audio.ExcludeDataSource;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.Genres;
import com.renbevo.app.protocol.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private AudioDataSource mAudio;

    @Before
    public void setUp() throws Exception {
        Host.install();
        mAudio = DataProvider.getAudioDataSource();
    }

    private List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(mAudio.getSongFromMediaStore(cursor).getTitle());
        }
        cursor.close();
        return titles;
    }

    @Test
    public void allSongsAreTheMusicSortedByTitle() {
        List<String> titles = titles(mAudio.getAllSongs());
        assertEquals(13, titles.size());
        assertEquals("Afterglow", titles.get(0));
        assertEquals("Sunday Loop", titles.get(12));
        // The ringtone is no music.
        assertEquals(-1, titles.indexOf("Alarm Bell"));
        assertEquals(13, mAudio.getAllSongsCount());
    }

    @Test
    public void albumsCountTheirSongsAndListThemByTitle() {
        Cursor cursor = mAudio.getAlbumsQuery().getCursor(RuntimeEnvironment.getApplication().getContentResolver());
        List<String> albums = new ArrayList<>();
        Album nightDrive = null;
        while (cursor.moveToNext()) {
            Album album = mAudio.getAlbumFromMedia(cursor);
            albums.add(album.getTitle());
            if (album.getTitle().equals("Night Drive")) {
                nightDrive = album;
            }
        }
        cursor.close();
        assertEquals(Arrays.asList("City Lights", "Coastline", "Loops", "Night Drive", "Overcast", "Pulse",
                "Quiet Rooms", "Recordings"), albums);
        assertEquals(2, nightDrive.getNumberSongs());
        assertEquals("The Voltage", nightDrive.getArtist());

        Cursor songs = mAudio.getSongsByAlbumIdQuery(nightDrive.getId())
                .getCursor(RuntimeEnvironment.getApplication().getContentResolver());
        assertEquals(Arrays.asList("Afterglow", "Neon Avenue"), titles(songs));
        assertEquals("Night Drive", mAudio.getAlbumDetailById(nightDrive.getId()).getTitle());
    }

    @Test
    public void artistsComeFromTheSongsWithTheirCounts() {
        List<Artist> artists = DataProvider.getArtistDataSource().getArtists();
        List<String> names = new ArrayList<>();
        for (Artist artist : artists) {
            names.add(artist.getName());
        }
        // "<unknown>" sorts first, as the library gives it.
        assertEquals(Arrays.asList("Unknown", "DJ Orbit", "Harbour Lights", "Mara Quinn", "Paper Kites Club",
                "The Voltage"), names);
        Artist mara = artists.get(3);
        assertEquals(2, mara.getNumberOfAlbum());
        assertEquals(3, mara.getNumberOfTrack());
        assertNotNull(mara.getPlaceHolderColor());
    }

    @Test
    public void genresListTheirSongs() {
        List<Genres> genres = DataProvider.getGenresDataSource().getGenresList();
        List<String> names = new ArrayList<>();
        Genres jazz = null;
        for (Genres genre : genres) {
            names.add(genre.getName() + " " + genre.getCount());
            if (genre.getName().equals("Jazz")) {
                jazz = genre;
            }
        }
        assertEquals(Arrays.asList("Electronic 2", "Folk 3", "Jazz 3", "Rock 2", "Synth 3"), names);
        Cursor songs = DataProvider.getGenresDataSource().getGenresSongsQuery(jazz.getGenreId())
                .getCursor(RuntimeEnvironment.getApplication().getContentResolver());
        assertEquals(Arrays.asList("Blue Hour", "Cafe Rain", "Late Train"), titles(songs));
    }

    @Test
    public void searchFindsSongsAndAlbumsByPartOfTheName() {
        assertEquals(Arrays.asList("Sunday Loop"), titles(mAudio.searchSongCursor("loop")));
        Cursor albums = mAudio.searchAlbum("light");
        assertEquals(1, albums.getCount());
        albums.moveToFirst();
        assertEquals("City Lights", mAudio.getAlbumFromMedia(albums).getTitle());
        albums.close();
    }

    @Test
    public void anExcludedFolderLeavesEveryList() {
        String download = Host.file("Download").getAbsolutePath();
        DataProvider.setExcludeDataSource(new ExcludeDataSource(Collections.singletonList(download)));

        assertEquals(-1, titles(mAudio.getAllSongs()).indexOf("Satellite"));
        assertEquals(11, mAudio.getAllSongsCount());
        for (Artist artist : DataProvider.getArtistDataSource().getArtists()) {
            assertEquals(false, artist.getName().equals("DJ Orbit"));
        }
        for (Genres genre : DataProvider.getGenresDataSource().getGenresList()) {
            assertEquals(false, genre.getName().equals("Electronic"));
        }
        assertNull(mAudio.getSongDetailFromFilePath(Host.file("Download/Satellite.mp3").getAbsolutePath()));
    }

    @Test
    public void aSongIsFoundByItsFile() {
        Song song = mAudio.getSongsFromFileUri(Uri.fromFile(Host.file("Music/Mara Quinn/City Lights/02 Late Train.mp3")));
        assertEquals("Late Train", song.getTitle());
        assertEquals("Mara Quinn", song.getArtist());
        assertEquals(song.getTitle(), mAudio.getSongDetailById(song.getId()).getTitle());
    }

    @Test
    public void yearListsIncludeBothEndsAndOldSongsComeBefore1980() {
        Cursor nineties = mAudio.getSongsByYearQuery(1990, 1999, 40)
                .getCursor(RuntimeEnvironment.getApplication().getContentResolver());
        assertEquals(2, nineties.getCount());
        nineties.close();
        Cursor old = mAudio.getSongsBeforeYearQuery(1980, 40)
                .getCursor(RuntimeEnvironment.getApplication().getContentResolver());
        assertEquals(Arrays.asList("Morning Tide", "Salt Road"), sorted(titles(old)));
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    @Test
    public void albumArtComesFromTheLibraryWhenItHasSome() {
        assertEquals(64, mAudio.getAlbumArt(1).getWidth());
        assertNull(mAudio.getAlbumArt(3));
    }
}
