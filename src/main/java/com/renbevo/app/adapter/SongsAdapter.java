/*
 * Lists every song from a cursor under a shuffle all row, with fast scrolling by song title.
 * Position 0 is the shuffle row and position n shows cursor row n - 1, which the base class binds
 * into a SongItemView. Taps go to OnSongsListCallback, and getData turns the whole cursor into a
 * list of songs.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.SongItemView;

import java.util.ArrayList;
import java.util.List;

public class SongsAdapter extends RecyclerViewCursorAdapter {

    /**
     * The view type of the first row only; every other row is TYPE_SONG.
     */
    private static final int TYPE_SHUFFLE_ALL = 1;
    private static final int TYPE_SONG = 0;

    private final OnSongsListCallback mCallback;

    public SongsAdapter(Context context, Cursor cursor, @NonNull OnSongsListCallback callback) {
        // The title column feeds the base class's alphabet index for fast scrolling.
        super(context, cursor, MediaStore.Audio.Media.TITLE);
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        // One extra row for shuffle all: 10 songs give 11 rows.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SHUFFLE_ALL;
        }
        return TYPE_SONG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_SHUFFLE_ALL) {
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.shuffle_all_icon_view);
            // Tints the icon with the theme accent color; SRC_ATOP keeps the icon's shape and
            // replaces its color.
            imageView.getDrawable().setColorFilter(new PorterDuffColorFilter(
                    ThemeUtil.getAccentColor(getContext()), PorterDuff.Mode.SRC_ATOP));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onShuffleAllClicked();
                }
            });
        } else {
            // Removes the shuffle row's offset, so position 1 binds cursor row 0.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SHUFFLE_ALL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_shuffle_all, parent, false);
            return new RecyclerViewCursorAdapter.ViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new SongItemView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getCursor returns the same shared cursor the base class passed in, already moved to this
        // row.
        final Song audio = DataProvider.getAudioDataSource().getSongFromMediaStore(getCursor());
        SongItemView itemView = (SongItemView) view;
        itemView.bind(audio);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's view and its song are both handed to the callback.
                mCallback.onPlaylistItemViewClicked(view, audio);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only song rows hold a SongItemView, so the shuffle row is skipped.
        if (holder.itemView instanceof SongItemView) {
            ((SongItemView) holder.itemView).release();
        }
    }

    public List<Song> getData() {
        List<Song> songs = new ArrayList<>();
        final Cursor cursor = getCursor();
        // Walks every row from the first and leaves the shared cursor past its end;
        // onBindViewHolder moves the cursor again before each bind. An empty cursor gives an empty
        // list.
        if (cursor.moveToFirst()) {
            do {
                songs.add(DataProvider.getAudioDataSource().getSongFromMediaStore(cursor));
            } while (cursor.moveToNext());
        }
        return songs;
    }

    public interface OnSongsListCallback {
        void onPlaylistItemViewClicked(View view, Song song);

        void onShuffleAllClicked();
    }
}
