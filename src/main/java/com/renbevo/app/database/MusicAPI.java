/*
 * Reads and writes the FAVORITE table, where each row links one track to one playlist by name, on
 * whatever SQLiteDatabase the caller passes in; it keeps no state of its own. Writes match rows by
 * MUSIC_ID, alone or with PLAYLIST_NAME, while reads build AudioDetail objects through the shared
 * getAll query, which keys them by track id. Inserts stamp each row with the current time, which
 * getRecentMusic later sorts on.
 */
package com.renbevo.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.util.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
class MusicAPI {

    /**
     * Every call inserts a new row, even when the track is already in that playlist, and returns
     * the new row id or -1 on failure as SQLiteDatabase.insert does; GENRE is not written here.
     */
    public long add(SQLiteDatabase db, AudioDetail audioDetail) {
        ContentValues cv = new ContentValues();
        cv.put("MUSIC_ID", audioDetail.getId());
        cv.put("TITLE", audioDetail.getTitle());
        cv.put("PATH", audioDetail.getAbsolutePath());
        cv.put("ALBUM", audioDetail.getAlbum());
        cv.put("ARTIST", audioDetail.getArtist());
        cv.put("PLAYLIST_NAME", audioDetail.getPlaylistName());
        cv.put("ALBUM_ID", audioDetail.getAlbumId());
        cv.put("AUDIO_DURATION", audioDetail.getDuration());
        cv.put("DATE", getDateTime());
        return db.insert("FAVORITE", null, cv);
    }


    /**
     * Matches on MUSIC_ID alone, so the new details go into every playlist row for that track;
     * PLAYLIST_NAME and DATE are left as they were.
     */
    public void update(SQLiteDatabase db, AudioDetail audioDetail) {
        ContentValues cv = new ContentValues();
        String where = "MUSIC_ID= ? ";
        String[] whereArgs = new String[]{String.valueOf(audioDetail.getId())};
        cv.put("TITLE", audioDetail.getTitle());
        cv.put("PATH", audioDetail.getAbsolutePath());
        cv.put("ALBUM", audioDetail.getAlbum());
        cv.put("ARTIST", audioDetail.getArtist());
        cv.put("ALBUM_ID", audioDetail.getAlbumId());
        cv.put("AUDIO_DURATION", audioDetail.getDuration());
        db.update("FAVORITE", cv, where, whereArgs);
    }


    /**
     * Deletes the track from every playlist; removeFromPlaylist narrows this to one.
     */
    public void remove(SQLiteDatabase db, AudioDetail audioDetail) {

        String where = "MUSIC_ID= ? ";
        String[] whereArgs = new String[]{String.valueOf(audioDetail.getId())};
        db.delete("FAVORITE", where, whereArgs);
    }

    public void removeFromPlaylist(SQLiteDatabase db, AudioDetail audioDetail, String playlistName) {

        String where = "MUSIC_ID= ?  and PLAYLIST_NAME= ? ";
        String[] whereArgs = new String[]{String.valueOf(audioDetail.getId()), playlistName};
        db.delete("FAVORITE", where, whereArgs);
    }

    public void removeAll(SQLiteDatabase db, String playlistName) {
        String where = "PLAYLIST_NAME= ? ";
        String[] whereArgs = new String[]{playlistName};
        db.delete("FAVORITE", where, whereArgs);

    }

    /**
     * A null playlist drops the filter and returns rows of all playlists.
     */
    public HashMap<Long, AudioDetail> getAll(SQLiteDatabase db, String playlist) {
        String where = null;
        String[] whereArgs = null;
        if (playlist != null) {
            where = "PLAYLIST_NAME = ?";
            whereArgs = new String[]{playlist};
        }
        return getAll(db, where, whereArgs, null);
    }

    /**
     * Results are keyed by MUSIC_ID, so a track stored in several matching rows appears only once.
     * A later row overwrites an earlier one, which keeps the place of the first in the cursor's order.
     */
    public HashMap<Long, AudioDetail> getAll(SQLiteDatabase db, String where, String[] whereArgs, String orderBy) {

        HashMap<Long, AudioDetail> hashMap = new LinkedHashMap<>();
        String[] columns = new String[]{"MUSIC_ID", "TITLE", "GENRE", "ARTIST", "ALBUM", "PLAYLIST_NAME", "PATH", "ALBUM_ID", "AUDIO_DURATION"};

        Cursor c = db.query("FAVORITE", columns, where, whereArgs, null, null, orderBy);
        if (c.moveToFirst()) {
            do {

                AudioDetail audioDetail = new AudioDetail();

                int index = c.getColumnIndex("MUSIC_ID");
                // MUSIC_ID is a TEXT column, so it is read as a string and parsed; a value that is
                // not a number throws NumberFormatException.
                audioDetail.setId(Long.valueOf(c.getString(index)));

                index = c.getColumnIndex("TITLE");
                audioDetail.setTitle(c.getString(index));

                index = c.getColumnIndex("GENRE");
                audioDetail.setGenre(c.getString(index));

                index = c.getColumnIndex("ARTIST");
                audioDetail.setArtist(c.getString(index));

                index = c.getColumnIndex("ALBUM");
                audioDetail.setAlbum(c.getString(index));

                index = c.getColumnIndex("PLAYLIST_NAME");
                audioDetail.setPlaylistName(c.getString(index));

                index = c.getColumnIndex("PATH");
                audioDetail.setAbsolutePath(c.getString(index));
                index = c.getColumnIndex("ALBUM_ID");
                audioDetail.setAlbumId(c.getLong(index));
                index = c.getColumnIndex("AUDIO_DURATION");
                audioDetail.setDuration(c.getLong(index));
                // The color is not stored, so each load gives the item a new random one.
                audioDetail.setPlaceHolderColor(ThemeUtil.getRandomColor());
                hashMap.put(audioDetail.getId(), audioDetail);

            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return hashMap;

    }

    public boolean isMusicExists(SQLiteDatabase db, long musicId, String playlistName) {
        boolean response = false;
        String[] columns = new String[]{"MUSIC_ID", "PLAYLIST_NAME"};
        String where = "MUSIC_ID = ? and PLAYLIST_NAME = ?";
        // String.valueOf turns a null playlistName into the text "null", which is then matched
        // literally.
        String[] whereArgs = new String[]{String.valueOf(musicId), String.valueOf(playlistName)};

        Cursor c = db.query("FAVORITE", columns, where, whereArgs, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                response = true;
            }
            c.close();
        }

        return response;
    }

    public int getMusicCount(SQLiteDatabase db, long albumId) {

        int count = 0;
        String[] columns = new String[]{"ALBUM_ID"};
        // Counts rows, not distinct tracks, across every playlist, so a track saved in two
        // playlists or twice in one counts twice.
        String where = "ALBUM_ID = '" + albumId + "'";

        Cursor c = db.query("FAVORITE", columns, where, null, null, null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public List<AudioDetail> getRecentMusic(final SQLiteDatabase db, final String playlist) {

        String where = "PLAYLIST_NAME = ?";
        String[] whereArgs = new String[]{String.valueOf(playlist)};

        // The row limit is appended to the ORDER BY clause
        String orderBy = "DATE DESC, " + String.format("%s limit " + Integer.toString(20), "_id");

        HashMap<Long, AudioDetail> result = getAll(db, where, whereArgs, orderBy);
        List<AudioDetail> resultList = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            resultList.addAll(result.values());
        }
        return resultList;
    }

    public String getDateTime(){
        // Year-first fixed-width fields make text order follow time order, which the DATE DESC
        // sort in getRecentMusic relies on; rows in the same second fall back to _id. A new
        // formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

}
