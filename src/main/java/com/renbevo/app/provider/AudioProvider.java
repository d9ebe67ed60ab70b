/*
 * Answers album and artist listings from MediaStore, turning cursor rows into model objects.
 * getAlbums runs one album query and then, per album, a song query through the injected
 * AudioContentProvider; getAllArtist collects distinct names and loadArtistAudios queries songs
 * for each. The two search methods return plain name strings. mAudioContentProvider is filled in
 * by the AudioProvider_ subclass, so an instance must come from AudioProvider_.getInstance_ before
 * getAlbums or getAllArtist is called.
 */
package com.renbevo.app.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.renbevo.app.model.ArtistAudio;
import com.renbevo.app.model.AudioAlbum;
import com.renbevo.app.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AudioProvider {
    /**
     * Context whose ContentResolver every query in this class uses.
     */
    private Context mContext;

    /**
     * Set by AudioProvider_.init_; on an AudioProvider built with the plain constructor it stays
     * null.
     */
    @Bean
    AudioContentProvider mAudioContentProvider;

    public AudioProvider(Context context) {
        mContext = context;
    }

    /**
     * Shared album query: sortOrder decides the order and, through a trailing limit clause, the
     * row count. Returns an empty list when there is no cursor or no row, logging which of the two
     * happened.
     */
    public List<AudioAlbum> getAlbums(String sortOrder) {
        ContentResolver mContentResolver = mContext.getContentResolver();

        String[] projections = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.AlbumColumns.ALBUM_ART,
                MediaStore.Audio.AlbumColumns.ARTIST,
                MediaStore.Audio.AlbumColumns.FIRST_YEAR,
                MediaStore.Audio.AlbumColumns.LAST_YEAR,
                MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
        };
        Cursor audioCursor = mContentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
              // Uri
                projections,
                // Which columns to return
                null,
                // Which rows to return (all rows)
                null,
                // Selection arguments (none)
                sortOrder
        );
        List<AudioAlbum> audioAlbumList = new ArrayList<>();
        if (audioCursor == null) {
            Log.d("AudioAlbumProvider", "unable to retrieve audio from the device");
        } else if (!audioCursor.moveToFirst()) {
            Log.d("AudioAlbumProvider", "No Audio in the device");
        } else {
            do {
                int audioId = audioCursor.getColumnIndex(MediaStore.Audio.Albums._ID);
                long id = audioCursor.getLong(audioId);
                // Rows with a non-positive id are left out; each kept album costs one extra song
                // query.
                if (id > 0) {
                    AudioAlbum audioAlbum = new AudioAlbum();
                    audioAlbum.setId(id);
                    int audioTitle = audioCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
                    audioAlbum.setTitle(audioCursor.getString(audioTitle));
                    int artist = audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    String title = audioCursor.getString(artist);
                    // Unlike getAudios, both an empty artist and "<unknown>" become "Unknown
                    // Artist".
                    if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("<unknown>")) {
                        audioAlbum.setArtist("Unknown Artist");
                    } else {
                        audioAlbum.setArtist(audioCursor.getString(artist));
                    }

                    int minYear = audioCursor.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR);
                    title = audioCursor.getString(minYear);
                    // An empty first year, or the text "null", is shown as "Unknown"; the last
                    // year is copied without a check.
                    if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
                        audioAlbum.setFirstYear("Unknown");
                    } else {
                        audioAlbum.setFirstYear(audioCursor.getString(minYear));
                    }

                    int maxYear = audioCursor.getColumnIndex(MediaStore.Audio.Albums.LAST_YEAR);
                    audioAlbum.setLastYear(audioCursor.getString(maxYear));

                    //Load the songs inside this album
                    audioAlbum.setSongs(mAudioContentProvider.getAudioByAlbumId(audioAlbum.getId()));
                    // The count comes from the album row, not from the song list just loaded,
                    // which can be shorter because getAudios drops non-music rows.
                    int numOfSong = audioCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                    audioAlbum.setNumberSongs(audioCursor.getInt(numOfSong));

                    audioAlbum.setPlaceHolderColor(ThemeUtil.getRandomColor());

                    audioAlbumList.add(audioAlbum);
                }
            } while(audioCursor.moveToNext());
        }

        if(audioCursor!=null)
            audioCursor.close();

        return audioAlbumList;
    }

    /**
     * Limit 5 gives the sort text "FIRST_YEAR DESC, _id limit 5", written with the column names
     * those constants hold.
     */
    public List<AudioAlbum> getNewAlbums(int limit) {
        //Sort the result in the descending order of year
        String sortOrder = MediaStore.Audio.AlbumColumns.FIRST_YEAR + " DESC, "
                + String.format("%s limit " + Integer.toString(limit),
                MediaStore.Audio.Albums._ID);
        return getAlbums(sortOrder);
    }

    /**
     * Same order as getNewAlbums but with no cap.
     */
    public List<AudioAlbum> getLatestAlbums() {
        //Sort the result in the descending order of year
        String sortOrder = MediaStore.Audio.AlbumColumns.FIRST_YEAR + " DESC";
        return getAlbums(sortOrder);
    }

    public List<AudioAlbum> getAllAlbums() {
        //Sort the result in the ascending order of album name
        String sortOrder = MediaStore.Audio.Albums.ALBUM + " ASC";
        return getAlbums(sortOrder);
    }

    /**
     * The provider narrows rows with a contains-match; then each comma-separated piece is kept
     * only when its lowercased, untrimmed text starts with query as given. Trimmed pieces are
     * added once each, in cursor order.
     */
    public List<String> getArtistsBySearch(String query) {
        ContentResolver mContentResolver = mContext.getContentResolver();

        final String selection = MediaStore.Audio.Artists.ARTIST +
                " LIKE ?";
        String[] projections = {
                MediaStore.Audio.Media.ARTIST
        };
        Cursor audioCursor = mContentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                // Uri
                projections,
                // Which columns to return
                selection,
                // Which rows to return
                new String[]{"%" + query + "%"},
                // Selection arguments
                null);

        List<String> artist = new ArrayList<>();

        if (audioCursor == null) {
            Log.d("AudioAlbumProvider", "unable to retrieve audio from the device");
        } else if (!audioCursor.moveToFirst()) {
            Log.d("AudioAlbumProvider", "No Audio for this artist");
        } else {
            do {
                int audioTitle = audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                // A row such as "A, B" splits into "A" and " B"; the leading space stays for the
                // prefix test and is trimmed only when stored.
                String[] artistNames = audioCursor.getString(audioTitle).split(",");
                for (String name : artistNames) {
                    if (name.toLowerCase().startsWith(query) && !artist.contains(name.trim())) {
                        artist.add(name.trim());
                    }
                }
            } while(audioCursor.moveToNext());
        }

        if(audioCursor != null)
            audioCursor.close();

        return artist;
    }

    /**
     * Contains-match on album names, split on commas like the artist search, but with no prefix
     * test and no duplicate check, so one name can appear more than once.
     */
    public List<String> getAlbumsBySearch(String query) {
        ContentResolver mContentResolver = mContext.getContentResolver();

        final String selection = MediaStore.Audio.Albums.ALBUM +
                " LIKE ?";
        String[] projections = {
                MediaStore.Audio.Albums.ALBUM
        };
        Cursor audioCursor = mContentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                // Uri
                projections,
                // Which columns to return
                selection,
                // Which rows to return
                new String[]{"%" + query + "%"},
                // Selection arguments
                null);

        List<String> artist = new ArrayList<>();

        if (audioCursor == null) {
            Log.d("AudioAlbumProvider", "unable to retrieve audio from the device");
        } else if (!audioCursor.moveToFirst()) {
            Log.d("AudioAlbumProvider", "No Audio for this artist");
        } else {
            do {
                int audioTitle = audioCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
                String[] artistNames = audioCursor.getString(audioTitle).split(",");
                for (String name : artistNames) {
                    artist.add(name.trim());
                }
            } while(audioCursor.moveToNext());
        }

        if(audioCursor != null)
            audioCursor.close();

        return artist;
    }

    public List<ArtistAudio> getAllArtist() {
        //Collect the distinct artist names, splitting comma separated entries
        ContentResolver mContentResolver = mContext.getContentResolver();
        String[] projections = {
                MediaStore.Audio.Media.ARTIST
        };
        String sortOrder = MediaStore.Audio.Artists.ARTIST + " ASC";
        Cursor audioCursor = mContentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                // Uri
                projections,
                // Which columns to return
                null,
                // Which rows to return (all rows)
                null,
                // Selection arguments (none)
                sortOrder);

        // TreeSet drops duplicates and sorts by case-sensitive String order, so the final list
        // follows that order rather than the provider's ASC sort.
        SortedSet<String> artist = new TreeSet<>();

        if (audioCursor == null) {
            Log.d("AudioAlbumProvider", "unable to retrieve audio from the device");
        } else if (!audioCursor.moveToFirst()) {
            Log.d("AudioAlbumProvider", "No Audio for this artist");
        } else {
            do {
                int audioTitle = audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                String name = audioCursor.getString(audioTitle);
                // Null or empty names are skipped before splitting.
                if (!TextUtils.isEmpty(name)) {
                    String[] artistNames = audioCursor.getString(audioTitle).split(",");
                    for (String song : artistNames) {
                        //Do not allow duplicate..
                        artist.add(song.trim());
                    }
                }
            } while(audioCursor.moveToNext());
        }

        if(audioCursor != null)
            audioCursor.close();

        // The sorted set is copied to a list and expanded into ArtistAudio objects, one song query
        // per name.
        List<String> artistsName = new ArrayList<>(artist);
        return loadArtistAudios(artistsName);
    }

    public enum FilterType {
        ALBUM,
        ARTIST,
        YEAR,
        DEFAULT
    }

    /**
     * Songs come from getAudioByArtist's contains-match, so a name found inside a longer credit
     * also collects that credit's songs, and one song can appear under several artists.
     */
    private List<ArtistAudio> loadArtistAudios(List<String> artistsName) {
        List<ArtistAudio> artistAudios = new ArrayList<>();
        for (String name : artistsName) {
            ArtistAudio artistAudio = new ArtistAudio();
            artistAudio.setArtist(name);
            artistAudio.setSongs(mAudioContentProvider.getAudioByArtist(name));
            artistAudio.setPlaceHolderColor(ThemeUtil.getRandomColor());
            artistAudios.add(artistAudio);
        }
        return artistAudios;
    }
}
