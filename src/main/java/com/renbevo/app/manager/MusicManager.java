/*
 * Answers library questions for the UI: whether any songs exist, a cached artist list with prefix
 * search and exact-name lookup, and the CursorQuery behind each built-in playlist name.
 * getArtistAudios fills the cache, and the search methods only read it. clearAllCache, which
 * ExcludeDirectoryManager calls after a change, empties it so the next getArtistAudios reloads.
 */
package com.renbevo.app.manager;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MusicManager {

    /**
     * The index of a name here selects the case in getDefaultPlaylistQuery, so reordering names
     * changes which query each one gets.
     */
    public static final String[] DEFAULT_PLAY_LIST_NAME = new String[]{
            "Recently Played",
            "Mostly Played",
            "Recently Added",
            "New Songs",
            "Year 2000 Songs",
            "90's Songs",
            "80's Songs",
            "Old Songs",
    };

    public static final String[] DEFAULT_PLAY_LIST_CODE = new String[]{
            "r90ecen272t",
            "mo272st887ly",
            "re2862tad2863",
            "ne262song357",
            "20wt3uei367",
            "29738n38gs",
            "82n32g392s",
            "Ol367d77S7o"
    };

    private static final String TAG = MusicManager.class.getSimpleName();
    private static final int NEW_MUSIC_MAX = 50;
    /**
     * Also the row limit passed for every year-based playlist, not only Recently Added.
     */
    private static final int RECENT_ADDED_MUSIC_MAX = 40;
    private List<Artist> mArtistsAudio;

    public boolean loadApplication() {
        int totalSongs = DataProvider.getAudioDataSource().getAllSongsCount();
        return totalSongs > 0;

    }

    public List<Artist> getArtistAudios() {
        // An empty list counts as unloaded, so it is fetched again on every call while the library
        // has no artists.
        if (mArtistsAudio == null || mArtistsAudio.isEmpty()) {
            mArtistsAudio = DataProvider.getArtistDataSource().getArtists();
        }
        return mArtistsAudio;
    }

    public List<String> getArtistBySearch(String startWith) {
        // This searches only the cache filled by getArtistAudios and returns null, not an empty
        // list, before that call. Names and prefix are both lower-cased, so "ab" and "AB" match
        // "ABBA".
        if (mArtistsAudio == null || mArtistsAudio.isEmpty()) return null;
        List<String> artists = new ArrayList<String>();
        for (Artist artist : mArtistsAudio) {
            if (StringHelper.isNotBlank(artist.getName()) && artist.getName().toLowerCase().startsWith(startWith.toLowerCase())) {
                artists.add(artist.getName());
            }
        }
        return artists;
    }

    public Artist getArtistByName(String artistName) {
        // Unlike the search, an empty cache here just finds nothing; the first artist with an
        // equal name wins.
        if (mArtistsAudio == null) return null;
        for (Artist artist : mArtistsAudio) {
            if (StringHelper.equals(artist.getName(), artistName))
                return artist;
        }
        return null;
    }

    public void clearAllCache() {
        // Clears the list in place, so callers that kept the reference from getArtistAudios see it
        // empty too.
        if (mArtistsAudio != null) mArtistsAudio.clear();
    }

    public CursorQuery getDefaultPlaylistQuery(String token) {
        // Matching is exact and case-sensitive: "Recently Added" gives index 2 and the
        // recent-added query with the current time and a limit of 40, while "recently added" gives
        // -1 and null.
        int playListId = Arrays.asList(DEFAULT_PLAY_LIST_NAME).indexOf(token);
        if (playListId >= 0) {
            switch (playListId) {
                case 0:
                    return DataProvider.getPlaylistAudioDataSource().getRecentlyPlayedSongsQuery();
                case 1:
                    return DataProvider.getPlaylistAudioDataSource().getMostlyPlayedSongsQuery();
                case 2:
                    Date now = Calendar.getInstance().getTime();
                    return DataProvider.getAudioDataSource().getRecentAddedSongsQuery(now, RECENT_ADDED_MUSIC_MAX);
                case 3:
                    return DataProvider.getAudioDataSource().getNewSongsQuery(NEW_MUSIC_MAX);
                case 4:
                    return DataProvider.getAudioDataSource().getSongsByYearQuery(2000,2009, RECENT_ADDED_MUSIC_MAX);
                case 5:
                    return DataProvider.getAudioDataSource().getSongsByYearQuery(1990,1999, RECENT_ADDED_MUSIC_MAX);
                case 6:
                    return DataProvider.getAudioDataSource().getSongsByYearQuery(1980,1989, RECENT_ADDED_MUSIC_MAX);
                case 7:
                    return DataProvider.getAudioDataSource().getSongsBeforeYearQuery(1980, RECENT_ADDED_MUSIC_MAX);
            }
        }
        return null;
    }
}
