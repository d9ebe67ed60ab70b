/*
 * Cursor-backed RecyclerView adapter that shows albums either as grid tiles or as list rows. The
 * layout is chosen once, by the viewType given to the constructor. bindView turns the cursor's
 * current row into an Album, binds it to the matching item view and routes click and long click,
 * with the art view, to AlbumListAdapterCallback. Views are released when the RecyclerView
 * recycles them.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.view.AlbumItemView;
import com.renbevo.app.view.AlbumListItemView;

public class AlbumAdapter extends RecyclerViewCursorAdapter {
    /**
     * A viewType of 0 selects grid tiles; any other value selects list rows.
     */
    private static final int GRID_VIEW_TYPE = 0;

    private final AlbumListAdapterCallback mAlbumItemCallback;
    private final int mViewType;

    public AlbumAdapter(Context context, Cursor cursor, int viewType, AlbumListAdapterCallback gridItemCallback) {
        super(context, cursor, "album");

        mViewType = viewType;
        mAlbumItemCallback = gridItemCallback;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (mViewType == GRID_VIEW_TYPE) {
            return new AlbumItemView(context);
        } else {
            return new AlbumListItemView(context);
        }
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // Converts the row the cursor points at for this bind into an Album, which both listeners
        // below capture.
        final Album album = DataProvider.getAudioDataSource().getAlbumFromMedia(cursor);
        final ImageView albumArtView;

        if (mViewType == GRID_VIEW_TYPE) {
            AlbumItemView albumItemView = (AlbumItemView) view;
            albumItemView.bind(album);
            albumArtView = albumItemView.getMusicArtView();
        } else {
            AlbumListItemView albumItemView = (AlbumListItemView) view;
            albumItemView.bind(album);
            albumArtView = albumItemView.getImageView();
        }

        // Listeners are replaced on every bind, so a recycled view reports the album it shows now,
        // not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlbumItemCallback.onAlbumClicked(album, albumArtView);
            }
        });

        view.setLongClickable(true);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlbumItemCallback.onAlbumLongClicked(album, albumArtView);
                // The long press is consumed, so the click listener does not fire on release.
                return true;
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Checks the real view class, so a view that is neither known type is left alone.
        if (holder.itemView instanceof AlbumItemView) {
            AlbumItemView itemView = (AlbumItemView) holder.itemView;
            itemView.release();
        } else if (holder.itemView instanceof AlbumListItemView) {
            AlbumListItemView itemView = (AlbumListItemView) holder.itemView;
            itemView.release();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the RecyclerView only ever holds the one view
        // class this adapter creates.
        return mViewType;
    }

    public interface AlbumListAdapterCallback {
        void onAlbumClicked(Album album, ImageView albumArtView);

        void onAlbumLongClicked(Album album, ImageView albumArtView);
    }

}
