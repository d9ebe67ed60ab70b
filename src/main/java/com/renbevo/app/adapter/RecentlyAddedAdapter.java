/*
 * Shows recently added music as album tiles: each cursor row gives an album id, which is looked up
 * through the audio data source and bound to an AlbumItemView.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.view.AlbumItemView;

public class RecentlyAddedAdapter extends BaseCursorAdapter {

    public RecentlyAddedAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new AlbumItemView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlbumItemView albumItemView = (AlbumItemView) view;

        // The cursor must include MediaStore's album id column, as the id is read from it for
        // every row.
        int index = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        long albumId = cursor.getLong(index);

        Album album = DataProvider.getAudioDataSource().getAlbumDetailById(albumId);

        // When no album is found, the tile shows blank and takes no taps rather than what it
        // showed for its previous row.
        albumItemView.setVisibility(album != null ? View.VISIBLE : View.INVISIBLE);
        if (album != null) {
            albumItemView.bind(album);
        }
    }
}
