package com.renbevo.app.genres;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renbevo.app.DataProvider;
import com.renbevo.app.audio.AudioDataSource;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.protocol.model.Genres;

import java.util.ArrayList;
import java.util.List;

/**
 * Genres of the media library and their songs, without the songs of excluded folders.
 */
public class GenresDataSource {
    private ContentResolver mContentResolver;

    public GenresDataSource(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Sorted by name; a genre with no song left is not listed.
     */
    public List<Genres> getGenresList() {
        List<Genres> genresList = new ArrayList<>();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, MediaStore.Audio.Genres.NAME + " ASC");
        if (cursor == null) {
            return genresList;
        }
        while (cursor.moveToNext()) {
            long genreId = cursor.getLong(0);
            int count = getGenresSongsQuery(genreId).getCount(mContentResolver);
            if (count > 0) {
                genresList.add(new Genres(genreId, cursor.getString(1), count));
            }
        }
        cursor.close();
        return genresList;
    }

    public CursorQuery getGenresSongsQuery(long genreId) {
        return new CursorQuery(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                AudioDataSource.SONG_PROJECTION)
                .setSelection(DataProvider.getAudioDataSource().getExcludedSelection())
                .setSortOrder(MediaStore.Audio.Media.TITLE + " ASC");
    }
}
