/*
 * RecyclerView adapter over a fixed in-memory list of artists, shown as grid tiles or list rows
 * according to GRID_VIEW_TYPE or LIST_VIEW_TYPE. The constructor copies the caller's list, so the
 * rows do not follow later changes to that list. Each bind passes the row position and this
 * adapter to the item view as its image-loader callback. When that view reports a finished image
 * download, onArtistImageDownloaded redraws that row. Click and long click go, with the image
 * view, to ArtistGridAdapterClickListener, and recycled views are released.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.view.ArtistItemView;
import com.renbevo.app.view.ArtistListItemView;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ArtistItemView.OnArtistImageLoader, ArtistListItemView.OnArtistImageLoader {
    public static final int GRID_VIEW_TYPE = 0;
    public static final int LIST_VIEW_TYPE = 1;

    private final Context mContext;
    /**
     * Filled once from the constructor's list and never changed afterwards, so getItemCount stays
     * fixed for this adapter's lifetime.
     */
    private final List<Artist> mArtistList = new ArrayList<>();
    private final int mViewType;
    private final ArtistGridAdapterClickListener mGridItemClickListener;

    public ArtistAdapter(Context context, List<Artist> artistList, int viewType, ArtistGridAdapterClickListener gridItemClickListener) {
        mContext = context;
        mArtistList.addAll(artistList);
        mViewType = viewType;
        mGridItemClickListener = gridItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decides from the adapter's own view type rather than the parameter; the two match
        // because getItemViewType returns that same field.
        if (mViewType == GRID_VIEW_TYPE) {
            return new RecyclerViewHolder(new ArtistItemView(mContext));
        } else {
            return new RecyclerViewHolder(new ArtistListItemView(mContext));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Artist artist = mArtistList.get(position);
        final ImageView artistImageView;

        // Branches on the real view class, so any view that is not an ArtistItemView is treated as
        // a list row.
        if (holder.itemView instanceof ArtistItemView) {
            ArtistItemView itemView = (ArtistItemView) holder.itemView;
            // Passes the position so that a finished image download can be mapped back to this row
            // through onArtistImageDownloaded.
            itemView.bind(artist, position, this);
            artistImageView = itemView.getArtistImageView();
        } else {
            ArtistListItemView itemView = (ArtistListItemView) holder.itemView;
            itemView.bind(artist, position, this);
            artistImageView = itemView.getImageView();
        }

        // Listeners are replaced on every bind, so a recycled view reports the artist it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridItemClickListener.onArtistItemClicked(artist, artistImageView);
            }
        });

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mGridItemClickListener.onArtistItemLongClicked(artist, artistImageView);
                // The long press is consumed, so the click listener does not fire on release.
                return true;
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof ArtistItemView) {
            ArtistItemView itemView = (ArtistItemView) holder.itemView;
            itemView.release();
        } else if (holder.itemView instanceof ArtistListItemView) {
            ArtistListItemView itemView = (ArtistListItemView) holder.itemView;
            itemView.release();
        }
    }

    @Override
    public int getItemCount() {
        return mArtistList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    @Override
    public void onArtistImageDownloaded(int position) {
        // Rebinds the row at the position the item view was bound with, which redraws it with the
        // downloaded image.
        notifyItemChanged(position);
    }

    /**
     * Adds nothing to the base holder; it exists only because RecyclerView.ViewHolder is abstract
     * and cannot be created directly.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        RecyclerViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface ArtistGridAdapterClickListener {
        void onArtistItemClicked(Artist artist, ImageView artistImageView);

        void onArtistItemLongClicked(Artist artist, ImageView artistImageView);
    }
}
