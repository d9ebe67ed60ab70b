/*
 * Shows a song list read from a cursor beneath one header row that displays a title, an optional
 * summary and a description and, when songs exist, queue, playlist and play-all buttons. Position
 * 0 is always the header, so getItemCount adds one and song positions are shifted down by one
 * before they reach the cursor base class. Each song row is read from the cursor by one of two
 * data sources, chosen by the fromFavorite flag, and every button or row tap is forwarded to the
 * OnFavoriteAdapterCallback given at construction.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.util.ThemeUtil;
import com.renbevo.app.view.SongItemView;

public class DetailListAdapter extends RecyclerViewCursorAdapter {

    private final OnFavoriteAdapterCallback mCallback;
    private static final int TYPE_SONG = 0;
    private static final int TYPE_HEADER = 1;
    /**
     * Header texts, read on every header bind and never replaced after construction.
     */
    private HeaderInfo mHeaderInfo;
    /**
     * mFromFavorite picks the data source in getSong; mShowPlayAll governs only the play-all
     * button, and only when there are songs.
     */
    private boolean mFromFavorite, mShowPlayAll;

    public DetailListAdapter(Context context, Cursor cursor, HeaderInfo headerInfo, boolean fromFavorite,
                             boolean showPlayAll, OnFavoriteAdapterCallback callback) {
        super(context, cursor, null);
        mCallback = callback;
        mFromFavorite = fromFavorite;
        mHeaderInfo = headerInfo;
        mShowPlayAll = showPlayAll;
    }


    /*
        This just adds one more item to the count
        It's used to add the header to the recycler view
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is inflated here rather than in the base class, and only the queue and
        // playlist icons are tinted through ThemeUtil.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_header_info, parent, false);

            ImageView queue = (ImageView) view.findViewById(R.id.header_info_add_to_queue_image_view);
            ImageView playlist = (ImageView) view.findViewById(R.id.header_info_add_to_playlist_image_view);

            ThemeUtil.setImageViewColor(queue);
            ThemeUtil.setImageViewColor(playlist);

            return new ViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's view type rather than on position; getItemViewType makes the
        // two agree, since only position 0 is TYPE_HEADER.
        if (holder.getItemViewType() == TYPE_HEADER) {
            TextView titleView, summaryView, descriptionView;
            titleView = (TextView) holder.itemView.findViewById(R.id.header_info_title_view);
            summaryView = (TextView) holder.itemView.findViewById(R.id.header_info_summary_view);
            descriptionView = (TextView) holder.itemView.findViewById(R.id.header_info_description_view);

            titleView.setText(mHeaderInfo.title);

            // A summary that fails isNotBlank hides the summary view rather than showing empty
            // text.
            if (StringHelper.isNotBlank(mHeaderInfo.summary)) {
                summaryView.setText(mHeaderInfo.summary);
            } else {
                summaryView.setVisibility(View.GONE);
            }

            descriptionView.setText(mHeaderInfo.description);

            // getItemCount includes the header, so more than one means the cursor holds at least
            // one song: an empty cursor gives 0 + 1 = 1, and all three action buttons are hidden
            // with no listeners attached.
            int itemCount = getItemCount();

            View playAll = holder.itemView.findViewById(R.id.header_info_play_all);
            View addToQueue = holder.itemView.findViewById(R.id.header_info_add_to_queue);
            View addToPlaylist = holder.itemView.findViewById(R.id.header_info_add_to_playlist);
            if (itemCount > 1) {

                addToQueue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.onAddToQueueClicked();
                    }
                });

                addToPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.onAddToPlaylistClicked();
                    }
                });

                playAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.onPlayAllClicked();
                    }
                });

                addToQueue.setVisibility(View.VISIBLE);
                addToPlaylist.setVisibility(View.VISIBLE);
                // Play-all also needs the mShowPlayAll flag, while queue and playlist show
                // whenever songs exist.
                playAll.setVisibility(mShowPlayAll ? View.VISIBLE : View.GONE);

            } else {
                addToQueue.setVisibility(View.GONE);
                addToPlaylist.setVisibility(View.GONE);
                playAll.setVisibility(View.GONE);
            }
        } else {
            // Song rows shift by one for the header: list position 3 binds cursor row 2.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each song row is a new SongItemView built in code; the cursor and parent arguments are
        // not used.
        return new SongItemView(getContext());
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final SongItemView songItemView = (SongItemView) view;
        // song is final so the click listeners below capture the value read for this row.
        final Song song = getSong(cursor);

        // A null song or one with a blank title is shown as missing, and a tap passes it, possibly
        // null, to onMissingSongTapToDeleteClicked instead of the normal item callback.
        if (song == null || StringHelper.isBlank(song.getTitle())) {
            songItemView.showMissingSongView();
            songItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onMissingSongTapToDeleteClicked(view, song);
                }
            });
        } else {
            songItemView.bind(song);
            songItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onPlaylistItemViewClicked(view, song);
                }
            });
        }

    }

    /**
     * Favorite lists parse the row through the playlist audio source; otherwise the row is read as
     * a media store row.
     */
    private Song getSong(Cursor cursor) {
        if (mFromFavorite) {
            return DataProvider.getPlaylistAudioDataSource().readSongDetailFromCursor(cursor);
        } else {
            return DataProvider.getAudioDataSource().getSongFromMediaStore(cursor);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_SONG;
    }

    public interface OnFavoriteAdapterCallback {
        void onPlaylistItemViewClicked(View v, Song song);

        void onMissingSongTapToDeleteClicked(View v, Song song);

        void onPlayAllClicked();

        void onAddToQueueClicked();

        void onAddToPlaylistClicked();
    }

    /**
     * Carries the header texts and can travel in a Parcel; the two-argument constructor leaves
     * summary null.
     */
    public static class HeaderInfo implements Parcelable {
        String title;
        String summary;
        String description;

        public HeaderInfo(String title, String summary, String description) {
            this.title = title;
            this.summary = summary;
            this.description = description;
        }

        public HeaderInfo(String title, String description) {
            this.title = title;
            this.description = description;
        }

        /**
         * Reads fields in the same order writeToParcel writes them, title, summary, description;
         * changing one order without the other scrambles the texts.
         */
        protected HeaderInfo(Parcel in) {
            title = in.readString();
            summary = in.readString();
            description = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(description);
        }

        public static final Creator<HeaderInfo> CREATOR = new Creator<HeaderInfo>() {
            @Override
            public HeaderInfo createFromParcel(Parcel in) {
                return new HeaderInfo(in);
            }

            @Override
            public HeaderInfo[] newArray(int size) {
                return new HeaderInfo[size];
            }
        };
    }
}
