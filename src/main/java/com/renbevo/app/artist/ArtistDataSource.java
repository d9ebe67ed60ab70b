package com.renbevo.app.artist;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.provider.MusicContentProvider;
import com.renbevo.app.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Artists of the media library, built from its songs so that excluded folders are left out.
 */
public class ArtistDataSource {
    private static final String ALBUM_COUNT = "COUNT(DISTINCT album_id)";
    private static final String TRACK_COUNT = "COUNT(_id)";

    private ContentResolver mContentResolver;

    public ArtistDataSource(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * One artist per name, sorted by name; "<unknown>" becomes "Unknown" as in AudioDataSource.
     */
    public List<Artist> getArtists() {
        List<Artist> artists = new ArrayList<>();
        // Uses the same GROUP BY construction as AudioDataSource.getAlbumsQuery.
        String selection = DataProvider.getAudioDataSource().getExcludedSelection() + ") GROUP BY (artist";
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ARTIST, ALBUM_COUNT, TRACK_COUNT},
                selection, null, MediaStore.Audio.Media.ARTIST + " ASC");
        if (cursor == null) {
            return artists;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            if (StringHelper.isBlank(name) || name.equalsIgnoreCase("<unknown>")) {
                name = "Unknown";
            }
            Artist artist = new Artist(name, cursor.getInt(1), cursor.getInt(2));
            artist.setPlaceHolderColor(DataProvider.getColorDataSource().generateNewColor());
            artists.add(artist);
        }
        cursor.close();
        return artists;
    }

    /**
     * Forgets every artist image found so far; the next bind of an artist asks for it again.
     */
    public void deleteAllArtistImages() {
        mContentResolver.delete(MusicContentProvider.ARTIST_URI, null, null);
        // The artists already loaded forget their image as well.
        for (Artist artist : ManagerFactory.getMusicManager().getArtistAudios()) {
            artist.setImageUrl(null);
        }
    }
}
