/*
 * Shows recently played albums as tiles: each cursor row carries an album id that is resolved
 * through the audio data source and bound to an AlbumItemView.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.view.AlbumItemView;

public class RecentlyPlayedAdapter extends BaseCursorAdapter {

    private static final String TAG = "RecentlyPlayedAdapter";

    public RecentlyPlayedAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new AlbumItemView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlbumItemView albumItemView = (AlbumItemView) view;

        // The column is looked up by the literal name ALBUM_ID, so the query behind the cursor
        // must use exactly that column name.
        int index = cursor.getColumnIndex("ALBUM_ID");
        long albumId = cursor.getLong(index);

        Album album = DataProvider.getAudioDataSource().getAlbumDetailById(albumId);
        // When no album is found the view is left as it was and only a debug line is logged.
        if (album != null) {
            albumItemView.bind(album);
        } else {
            LogUtil.d(TAG, "Album Detail null for id %s" + albumId);
        }
    }
}
