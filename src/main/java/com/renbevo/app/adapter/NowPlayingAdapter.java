/*
 * Shows the now-playing queue from a NowPlaying object, one NowPlayingItemView per song, and
 * supports drag reordering through ItemTouchHelperAdapter. The row at the now-playing manager's
 * cursor position is tinted with a dark color taken from its album art, other rows get color 0,
 * and a row being dragged is lit with the theme accent color and restored when released. Taps go
 * to OnNowPlayingAdapterCallback, split into playable songs and missing ones.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.dashboard.AlbumArtColorPlatte;
import com.renbevo.app.libs.ItemTouchHelperAdapter;
import com.renbevo.app.libs.ItemTouchHelperViewHolder;
import com.renbevo.app.nowplaying.NowPlaying;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.NowPlayingItemView;
import com.renbevo.app.view.SongItemView;

public class NowPlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private final Context mContext;
    private NowPlaying mNowPlaying;
    private final OnNowPlayingAdapterCallback mCallback;
    /**
     * Read once from the theme at construction and used to highlight a dragged row.
     */
    private int mAccentColor;

    public NowPlayingAdapter(Context context, NowPlaying nowPlaying, OnNowPlayingAdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        mNowPlaying = nowPlaying;
        mAccentColor = ThemeUtil.getAccentColor(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NowPlayingItemView view = new NowPlayingItemView(mContext);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NowPlayingItemView nowPlayingItemView = (NowPlayingItemView) holder.itemView;
        final Song song = mNowPlaying.getSongAt(position);
        // A null song or blank title shows the missing-song view, and a tap passes the song,
        // possibly null, to onMissingSongTapToDeleteClicked.
        if (song == null || StringHelper.isBlank(song.getTitle())) {
            nowPlayingItemView.showMissingSongView();
            nowPlayingItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onMissingSongTapToDeleteClicked(view, song);
                }
            });
        } else {
            nowPlayingItemView.bind(song);
            // Every other row is reset to color 0, which clears a tint left on a recycled view;
            // the album art is fetched again each time the current row binds.
            int color = 0;
            if (position == ManagerFactory.getNowPlayingManager().getCursorPosition()) {
                Bitmap albumPhoto = DataProvider.getAudioDataSource().getAlbumArt(song.getAlbumId());
                // Without album art the current row also gets 0, so it has no tint.
                color = albumPhoto != null ? AlbumArtColorPlatte.getDarkColor(albumPhoto) : 0;
            }

            nowPlayingItemView.setBackgroundColor(color);
            nowPlayingItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onPlaylistItemViewClicked(view, song);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mNowPlaying != null ? mNowPlaying.getCount() : 0;
    }

    /**
     * Only notifies the RecyclerView; the song must already be gone from mNowPlaying so
     * getItemCount agrees with the change.
     */
    public void removeItemAtPosition(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The model moves before the notify, so later binds read songs in the new order; returning
        // true accepts every move.
        mNowPlaying.movePosition(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public interface OnNowPlayingAdapterCallback {
        void onPlaylistItemViewClicked(View v, Song song);
        void onMissingSongTapToDeleteClicked(View v, Song song);
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private SongItemView songItemView;
        /**
         * Color the row had when the drag began, restored by onItemClear.
         */
        private int backgroundColor;

        RecyclerViewHolder(SongItemView nowPlayingSongItemView) {
            super(nowPlayingSongItemView);
            songItemView = nowPlayingSongItemView;
        }

        @Override
        public void onItemSelected() {
            backgroundColor = songItemView.getBackgroundColor();
            // Only an untinted row gets the accent color, so the current song keeps its album
            // color while dragged.
            if (backgroundColor == 0) {
                songItemView.setBackgroundColor(mAccentColor);
            }
        }

        @Override
        public void onItemClear() {
            songItemView.setBackgroundColor(backgroundColor);
        }
    }

}
