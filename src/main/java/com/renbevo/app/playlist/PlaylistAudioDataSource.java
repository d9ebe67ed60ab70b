/*
 * Reads and writes playlist rows through the content resolver at FAVORITE_URI, where each row ties
 * a MUSIC_ID to a PLAYLIST_NAME with a DATE, an ALBUM_ID and, for some writes, song metadata and a
 * play count. Now playing, recently played and mostly played are playlists handled by name.
 * Recently played is trimmed after each add, and mostly played keeps a NO_OF_TIMES counter per
 * song. The read helpers turn cursor rows into Song objects and fill in details from the audio
 * data source when it has them.
 */
package com.renbevo.app.playlist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.FileFolder;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.provider.MusicContentProvider;
import com.renbevo.app.util.DateTimeUtil;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAudioDataSource extends PlaylistSongQuery {
    private static final String TAG = PlaylistAudioDataSource.class.getSimpleName();
    /**
     * After each add, recently played is cut back to this many entries.
     */
    private static final int RECENT_SONG_LIMIT = 100;
    private ContentResolver mContentResolver;

    public PlaylistAudioDataSource(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    //****************************************************************************************************************************************************
    //                                              Modify_Operation                                                                 *
    //****************************************************************************************************************************************************
    public void removeAllFromNowPlaying() {
        // Deletes every now-playing row in one call.
        String[] selectionArgs = {NOW_PLAYING_PLAYLIST};
        mContentResolver.delete(MusicContentProvider.FAVORITE_URI,
                "PLAYLIST_NAME= ? ", selectionArgs);
    }

    public void removeFromPlaylist(long songId, String playlistName) {
        String[] selectionArgs = {String.valueOf(songId), playlistName};
        mContentResolver.delete(MusicContentProvider.FAVORITE_URI,
                "MUSIC_ID= ?  and PLAYLIST_NAME= ? ", selectionArgs);
    }

    public void removeFromPlaylistBySongId(long songId) {
        // Matches on the song id alone, so the song leaves every playlist.
        String[] selectionArgs = {String.valueOf(songId)};
        mContentResolver.delete(MusicContentProvider.FAVORITE_URI,
                "MUSIC_ID= ? ", selectionArgs);
    }

    public void removeFromNowPlaying(long songId) {
        removeFromPlaylist(songId, NOW_PLAYING_PLAYLIST);
    }

    public void addToNowPlaying(Song song) {
        addToCustomPlaylist(song, NOW_PLAYING_PLAYLIST);
    }

    public void addToRecentlyPlayed(Song song) {
        addToCustomPlaylist(song, RECENTLY_PLAYED_PLAYLIST);
        // The insert comes before the trim, so the new entry, dated now, is among those kept.
        clearSongsFromPlaylist(RECENTLY_PLAYED_PLAYLIST, RECENT_SONG_LIMIT);
    }

    public void updateNowPlaying(Song song) {
        // The playlist name is set first because constructContentValues writes it into
        // PLAYLIST_NAME; with no matching row the update changes nothing.
        song.setPlaylistName(NOW_PLAYING_PLAYLIST);
        update(constructContentValues(song), song.getId(), NOW_PLAYING_PLAYLIST);
    }

    /**
     * Adds the song to the given playlist.
     */
    public void addToCustomPlaylist(Song song, String playlistName) {
        // insertToPlaylist clears the date, so the row is stamped with the current time; there is
        // no duplicate check, so a second add gives a second row.
        song.setPlaylistName(playlistName);
        insertToPlaylist(song);
    }


    public void addToMostlyPlayed(Song song) {
        // Stays 0 when no row exists, which later selects the insert path.
        int noOfTimes = 0;
        song.setPlaylistName(MOSTLY_PLAYED_PLAYLIST);

        String[] selectionArgs = {MOSTLY_PLAYED_PLAYLIST, String.valueOf(song.getId())};
        Cursor cursor = mContentResolver.query(MusicContentProvider.FAVORITE_URI, new String[]{"NO_OF_TIMES"},
                "PLAYLIST_NAME=? AND MUSIC_ID=?", selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                noOfTimes = cursor.getInt(cursor.getColumnIndex("NO_OF_TIMES"));
                // A row with a count of 0 uses the row count instead and trims the song to its
                // newest row; 3 such rows give a count of 3, leave one row, and then store 4.
                if (noOfTimes == 0) {
                    noOfTimes = cursor.getCount();
                    clearSongsFromPlaylistById(MOSTLY_PLAYED_PLAYLIST, song.getId(), 1);
                }
            }
            cursor.close();
        }
        // Clear the added date.
        song.setDate(null);
        ContentValues values = constructContentValues(song);
        // A first play inserts a row with count 1; later plays update every matching row to count
        // + 1.
        if (noOfTimes == 0) {
            values.put("NO_OF_TIMES", 1);
            insert(values);
        } else {
            values.put("NO_OF_TIMES", noOfTimes + 1);
            update(values, song.getId(), MOSTLY_PLAYED_PLAYLIST);
        }
    }

    //****************************************************************************************************************************************************
    //                                                  get_Operation                                                                 *
    //****************************************************************************************************************************************************
    public boolean isSongExistOnNowPlaying(long songId) {
        return isSongExist(songId, NOW_PLAYING_PLAYLIST);
    }

    public boolean isSongExist(long songId, String playlist) {
        boolean songExist = false;
        String[] selectionArgs = {playlist, String.valueOf(songId)};
        Cursor cursor = mContentResolver.query(MusicContentProvider.FAVORITE_URI, new String[]{"NO_OF_TIMES"},
                "PLAYLIST_NAME=? AND MUSIC_ID=?", selectionArgs, null);
        // A null cursor counts as the song not being there.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                songExist = true;
            }
            cursor.close();
        }
        return songExist;
    }

    public String getSongAddedDateFromNowPlaying(long songId) {
        String songDate = null;
        String[] selectionArgs = {NOW_PLAYING_PLAYLIST, String.valueOf(songId)};
        Cursor cursor = mContentResolver.query(MusicContentProvider.FAVORITE_URI, new String[]{"DATE"},
                "PLAYLIST_NAME=? AND MUSIC_ID=?", selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Returns the DATE of the first matching row, or null when the song is not in now
                // playing.
                songDate = cursor.getString(cursor.getColumnIndex("DATE"));
            }
            cursor.close();
        }
        return songDate;
    }

    //****************************************************************************************************************************************************
    //                                                  Add_Operation                                                                 *
    //****************************************************************************************************************************************************

    public void addSongIdToNowPlaying(Song song) {
        addSongId(song, NOW_PLAYING_PLAYLIST);
    }

    public void addSongId(Song song, String playlist) {
        addSongId(song, playlist, DateTimeUtil.getCurrentDateTime());
    }

    public void undoFromNowPlaying(Song song) {
        // Reuses the song's old date, so under the DATE ASC order of getAllSongIdsFromPlaylist the
        // restored row sorts back to its former place.
        addSongId(song, NOW_PLAYING_PLAYLIST, song.getDate());
    }

    public void addSongId(Song song, String playlist, String date) {
        // Unlike bulkAddAllSongs, this does not check whether the song is already in the playlist.
        insert(buildContentValue(song, playlist, date));
    }

    public ContentValues buildContentValue(Song song, String playlist) {
        return buildContentValue(song, playlist, DateTimeUtil.getCurrentDateTime());
    }

    private ContentValues buildContentValue(Song song, String playlist, String date) {
        // Builds a minimal row with only id, playlist, date and album id, and no title, path or
        // duration.
        ContentValues contentValue = new ContentValues();
        contentValue.put("MUSIC_ID", song.getId());
        contentValue.put("PLAYLIST_NAME", playlist);
        contentValue.put("DATE", date);
        contentValue.put("ALBUM_ID", song.getAlbumId());
        return contentValue;
    }

    public int addAllSongIdsFromNowPlayingQuery(CursorQuery songquery) {
        return addAllSongIdsFromQuery(songquery, NOW_PLAYING_PLAYLIST);
    }

    public int addAllSongIdsFromQuery(CursorQuery songquery, String playlistName) {
        Cursor cursor = songquery.getCursor(mContentResolver);
        if (cursor == null) {
            return 0;
        } else {
            // Rows are read as playlist rows when the query's URI is FAVORITE_URI, and as media
            // store rows otherwise.
            return bulkAddAllSongs(cursor, playlistName, songquery.getUri().compareTo(MusicContentProvider.FAVORITE_URI) == 0);
        }
    }

    public void clearSongsFromPlaylist(String playlistName, int limit) {
        //Summary: Keep the latest limit songs, delete all others grouped by musicId.
        String selectionTerm = "PLAYLIST_NAME=? AND _id NOT IN (SELECT _id FROM FAVORITE WHERE (PLAYLIST_NAME=?) GROUP BY MUSIC_ID ORDER BY DATE DESC LIMIT " + String
                .valueOf(limit) + ")";
        // Both placeholders take the playlist name; the limit is put straight into the SQL text,
        // and the subquery keeps one row per MUSIC_ID for up to limit songs by newest DATE.
        int count = mContentResolver.delete(MusicContentProvider.FAVORITE_URI, selectionTerm, new String[]{playlistName, playlistName});
        LogUtil.d(TAG, String.format("clearOldSongs %s songs from playlist = %s", count, playlistName));
    }

    public void deleteAllFromPlaylist(String playlistName) {
        String selectionTerm = "PLAYLIST_NAME=?";
        int count = mContentResolver.delete(MusicContentProvider.FAVORITE_URI, selectionTerm, new String[]{playlistName});
        LogUtil.d(TAG, String.format("Deleted %s songs from playlist = %s", count, playlistName));
    }

    public void addSongFromFiles(ArrayList<FileFolder> mFoldersList, String playlistName) {
        for (FileFolder folder : mFoldersList) {
            Song song = folder.getSong();
            // A missing song is looked up by file path and cached on the folder; folders still
            // without a song are skipped.
            if (song == null) {
                song = DataProvider.getAudioDataSource().getSongDetailFromFilePath(folder.getAbsolutePath());
                folder.setSong(song);
            }

            if (song != null) {
                DataProvider.getPlaylistAudioDataSource().addToCustomPlaylist(song, playlistName);
            }
        }
    }

    public Cursor getAllSongIdsFromNowPlaying() {
        return getAllSongIdsFromPlaylist(NOW_PLAYING_PLAYLIST);
    }

    public Cursor getAllSongIdsFromPlaylist(String playlistName) {
        String selectionTerm = null;
        String[] selectionArgs = null;
        // With a null name there is no filter, and rows from every playlist come back.
        if (playlistName != null) {
            selectionArgs = new String[]{playlistName};
            selectionTerm = "PLAYLIST_NAME=?";
        }
        // Rows come in DATE ASC order, and NowPlaying's row indices depend on that order.
        return mContentResolver.query(MusicContentProvider.FAVORITE_URI, new String[]{"MUSIC_ID", "DATE", "ALBUM_ID"},
                selectionTerm, selectionArgs, "DATE ASC");
    }

    public Cursor getAllSongIdsCursorFromPlaylist() {
        // Returns all rows of all playlists in no set order, without a DATE column.
        return mContentResolver.query(MusicContentProvider.FAVORITE_URI, new String[]{"MUSIC_ID", "ALBUM_ID"}, null, null, null);
    }

    public Cursor getCursorFromQuery(CursorQuery query) {
        return query.getCursor(mContentResolver);
    }

    public Song readSongDetailFromCursor(Cursor cursor) {
        Song song = new Song();
        // MUSIC_ID is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        song.setId(Long.valueOf(cursor.getString(cursor.getColumnIndex("MUSIC_ID"))));
        int columnIndex = cursor.getColumnIndex("DATE");
        // DATE is optional because some projections, such as getAllSongIdsCursorFromPlaylist,
        // leave it out.
        if (columnIndex >= 0) {
            song.setDate(cursor.getString(columnIndex));
        }
        song.setAlbumId(cursor.getLong(cursor.getColumnIndex("ALBUM_ID")));
        Song updatedSong = DataProvider.getAudioDataSource().getSongDetailById(song.getId());
        // With no stored details, the bare song gets a newly generated placeholder color;
        // otherwise the detailed song is returned with the row's date.
        if (updatedSong == null) {
            song.setPlaceHolderColor(DataProvider.getColorDataSource().generateNewColor());
        } else {
            updatedSong.setDate(song.getDate());
            return updatedSong;
        }
        return song;
    }

    /**
     * Reads the same fields as readSongDetailFromCursor but does no lookup, so it is the cheap
     * path.
     */
    public Song getSongIdFromPlaylist(Cursor cursor) {
        Song song = new Song();
        song.setId(Long.valueOf(cursor.getString(cursor.getColumnIndex("MUSIC_ID"))));
        int columnIndex = cursor.getColumnIndex("DATE");
        if (columnIndex >= 0) {
            song.setDate(cursor.getString(columnIndex));
        }
        song.setAlbumId(cursor.getLong(cursor.getColumnIndex("ALBUM_ID")));
        return song;
    }

    public Playlist getPlaylistWithSongCount(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("PLAYLIST_NAME"));
        // Expects a grouped query whose count column is named exactly COUNT(_id).
        int songCount = cursor.getInt(cursor.getColumnIndex("COUNT(_id)"));
        return new Playlist(name, songCount);
    }

    //****************************************************************************************************************************************************
    //                                               Private_Helper_method                                                               *
    //****************************************************************************************************************************************************
    private void insert(ContentValues songValue) {
        mContentResolver.insert(MusicContentProvider.FAVORITE_URI, songValue);
    }

    private int update(ContentValues values, long songId, String playlistName) {
        String[] selectionArgs = {String.valueOf(songId), playlistName};
        return mContentResolver.update(MusicContentProvider.FAVORITE_URI, values,
                "MUSIC_ID= ?  and PLAYLIST_NAME= ? ", selectionArgs);
    }

    private ContentValues constructContentValues(Song song) {
        ContentValues songValue = new ContentValues();
        songValue.put("MUSIC_ID", song.getId());
        songValue.put("TITLE", song.getTitle());
        songValue.put("PATH", song.getAbsolutePath());
        songValue.put("ALBUM", song.getAlbum());
        songValue.put("ARTIST", song.getArtist());
        songValue.put("PLAYLIST_NAME", song.getPlaylistName());
        songValue.put("ALBUM_ID", song.getAlbumId());
        songValue.put("AUDIO_DURATION", song.getDuration());
        // A blank date is replaced with the current time.
        songValue.put("DATE", StringHelper.isNotBlank(song.getDate()) ? song.getDate() : DateTimeUtil.getCurrentDateTime());
        return songValue;
    }

    /**
     * Each source row costs a query to skip songs already in the playlist; everything left goes in
     * one bulkInsert, and the returned count is the number of rows queued.
     */
    private int bulkAddAllSongs(Cursor cursor, String playlistName, boolean fromCustomPlaylist) {
        int songAdded = 0;

        if (cursor == null) {
            LogUtil.d(TAG, "Invalid cursor to addAllMusicFromPlaylist");
            return 0;
        }
        List<ContentValues> songValueList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            // Calling moveToFirst only when the count is positive keeps the do/while from reading
            // an empty cursor.
            cursor.moveToFirst();
            Song song;
            do {
                if (fromCustomPlaylist) {
                    song = getSongIdFromPlaylist(cursor);
                } else {
                    song = DataProvider.getAudioDataSource().getSongFromMediaStore(cursor);
                }
                // Collect only songs not already in the playlist
                if (!isSongExist(song.getId(), playlistName)) {
                    songValueList.add(buildContentValue(song, playlistName));
                    songAdded++;
                }
            } while (cursor.moveToNext());
        }
        // The source cursor is closed here, so callers must not use it afterwards.
        cursor.close();

        if (!songValueList.isEmpty()) {
            ContentValues[] bulkSongValue = new ContentValues[songValueList.size()];
            // The array is sized beforehand, so toArray fills it in place.
            mContentResolver.bulkInsert(MusicContentProvider.FAVORITE_URI, songValueList.toArray(bulkSongValue));
        }
        return songAdded;
    }

    private void clearSongsFromPlaylistById(String playlistName, long songId, int limit) {
        //Summary: Keep the latest limit rows of this song, delete all others.
        String selectionTerm = "PLAYLIST_NAME=? AND MUSIC_ID=? AND _id NOT IN (SELECT _id FROM FAVORITE WHERE (PLAYLIST_NAME=? AND MUSIC_ID=?) ORDER BY DATE DESC LIMIT " + String
                .valueOf(limit) + ")";
        int count = mContentResolver.delete(MusicContentProvider.FAVORITE_URI, selectionTerm,
                new String[]{playlistName, String.valueOf(songId), playlistName, String.valueOf(songId)});
        LogUtil.d(TAG, String.format("clearOldSongs %s songs from playlist = %s", count, playlistName));
    }

    private void insertToPlaylist(Song song) {
        // Clearing the date makes constructContentValues stamp the insert with the current time.
        song.setDate(null);
        insert(constructContentValues(song));
    }


}
