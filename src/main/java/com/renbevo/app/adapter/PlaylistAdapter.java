/*
 * Shows the playlist screen as one RecyclerView list: a row of default playlist bubbles at the
 * top, one row per playlist from the cursor, and a footer with create and delete buttons at the
 * bottom. Cursor rows are shifted by one so the bubble row can sit at position 0, and the base
 * class binds each playlist row through newView and bindView. For each playlist row the data
 * source builds a Playlist with its song count and a query for its songs, and bindValues uses them
 * for the labels, the combined album art and the click handlers. Taps are passed out through
 * OnPlaylistCallback or the bubble listener given to the constructor.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.playlist.CombinedImageLoader;
import com.renbevo.app.playlist.Playlist;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.util.ResourceUtil;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.HorizontalListView;

public class PlaylistAdapter extends RecyclerViewCursorAdapter {

    /**
     * View types: position 0 is the default playlist row, the last position is the footer, and
     * every position between them is a playlist from the cursor.
     */
    private static final int TYPE_DEFAULT_PLAYLIST = 0;
    private static final int TYPE_PLAYLIST = 1;
    private static final int TYPE_FOOTER = 2;

    private CombinedImageLoader mCombinedImageLoader;

    private OnPlaylistCallback mPlaylistCallback;
    private PlaylistBubbleAdapter.OnPlaylistBubbleClickListener mPlaylistBubbleClickListener;
    /**
     * Width handed to the horizontal bubble list each time the default row is bound.
     */
    private int mDeviceWidth;

    public PlaylistAdapter(Context context, Cursor cursor, int deviceWidth,
                           OnPlaylistCallback playlistCallback,
                           PlaylistBubbleAdapter.OnPlaylistBubbleClickListener callback) {
        // A null fast scroll key means the base class builds no alphabet index, so
        // getPositionForSection must not be called on this adapter.
        super(context, cursor, null);
        mDeviceWidth = deviceWidth;
        mPlaylistCallback = playlistCallback;
        mCombinedImageLoader = new CombinedImageLoader(context);
        mPlaylistBubbleClickListener = callback;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.view_playlist_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base class has already moved the cursor to this row, so the playlist read here
        // belongs to this row; its name then selects the songs query used for the art and the
        // click callbacks.
        Playlist playlist = DataProvider.getPlaylistAudioDataSource().
                getPlaylistWithSongCount(cursor);
        final CursorQuery songCursor = DataProvider.getPlaylistAudioDataSource().
                getAllFromPlaylistQuery(playlist.getName());

        bindValues(view, playlist, songCursor);
    }

    @Override
    public int getItemCount() {
        // Two rows are added beyond the cursor: the default bubble row and the footer. With three
        // playlists the count is 5: position 0 is the bubble row, positions 1 to 3 are cursor rows
        // 0 to 2, and position 4 is the footer.
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_DEFAULT_PLAYLIST;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_PLAYLIST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_DEFAULT_PLAYLIST) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_default_playlist_bubble, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_playlist_footer_setting, parent, false);

            ImageView createPlaylistImageView = (ImageView) view.findViewById(
                    R.id.playlist_create_button_image_view);
            ThemeUtil.setImageViewColor(createPlaylistImageView);

            ImageView deletePlaylistImageView = (ImageView) view.findViewById(
                    R.id.playlist_delete_button_image_view);
            ThemeUtil.setImageViewColor(deletePlaylistImageView);

            return new ViewHolder(view);
        } else {
            // Playlist rows are made by the base class, which calls newView above.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_DEFAULT_PLAYLIST) {
            HorizontalListView listView = (HorizontalListView) holder.itemView
                    .findViewById(R.id.default_playlist_view);

            // A new bubble adapter is built on each bind of this row rather than kept on the
            // holder.
            PlaylistBubbleAdapter adapter = new PlaylistBubbleAdapter(mPlaylistBubbleClickListener);
            listView.setAdapter(adapter, mDeviceWidth);
        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            holder.itemView.findViewById(R.id.playlist_create_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPlaylistCallback.onCreatePlaylistClicked();
                        }
                    });

            holder.itemView.findViewById(R.id.playlist_delete_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPlaylistCallback.onDeletePlaylistClicked();
                        }
                    });
        } else {
            // Removes the bubble row's offset, so position 1 reads cursor row 0.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    private void bindValues(View view, final Playlist playlist,
                            final CursorQuery songCursor) {

        TextView playlistNameTextView = (TextView) view.findViewById(R.id.playlist_name_view);
        playlistNameTextView.setText(playlist.getName());

        TextView songCountTextView = (TextView) view.findViewById(R.id.playlist_count_view);
        songCountTextView.setText(ResourceUtil.getSongCountString(getContext().getResources(),
                playlist.getNumberOfSongs()));

        final ImageView imageView = (ImageView) view.findViewById(R.id.playlist_album_art_view);
        // The art is built from the playlist's songs query rather than from a single image stored
        // for the playlist.
        mCombinedImageLoader.loadBitmap(imageView, songCursor, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, so each row tap checks it before use.
                if (mPlaylistCallback != null) {
                    mPlaylistCallback.onPlaylistItemClicked(playlist.getName(), imageView, songCursor);
                }
            }
        });

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.playlist_play_button);
        imageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlaylistCallback != null) {
                            mPlaylistCallback.onPlaylistPlayClicked(playlist.getName(), songCursor);
                        }
                    }
                });

        // The play icon is picked at each bind so it matches the current light or dark theme.
        if (ThemeUtil.isDarkTheme()) {
            imageButton.setImageResource(R.drawable.ic_play_circle_filled_dark);
        } else {
            imageButton.setImageResource(R.drawable.ic_play_circle_filled_light);
        }
    }

    /**
     * Receives the taps from this list: opening or playing a playlist from its row, and the
     * footer's create and delete buttons.
     */
    public interface OnPlaylistCallback {
        void onPlaylistItemClicked(String name, ImageView imageView, CursorQuery songCursor);

        void onPlaylistPlayClicked(String playlistName, CursorQuery cursor);

        void onCreatePlaylistClicked();

        void onDeletePlaylistClicked();
    }
}
