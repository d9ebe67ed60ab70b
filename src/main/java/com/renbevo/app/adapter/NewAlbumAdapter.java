package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.view.AlbumItemView;

/**
 * One album tile per row of AudioDataSource.getNewAlbumsQuery, which groups the songs by album.
 */
public class NewAlbumAdapter extends BaseCursorAdapter {

    public NewAlbumAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new AlbumItemView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((AlbumItemView) view).bind(DataProvider.getAudioDataSource().getAlbumFromMedia(cursor));
    }
}
