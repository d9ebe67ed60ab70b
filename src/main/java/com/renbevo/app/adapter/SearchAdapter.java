/*
 * Shows search results as one list of headers, songs, albums and artists, driven by a list of
 * SearchItem entries and a SearchResult that holds the song and album cursors. Each item's
 * SearchType ordinal is its view type, which picks the row view on create and the binding on bind.
 * Song and album rows are read from their cursor at an offset from the section start, built once
 * and cached on the item, and later taps use the cached objects. setResult closes the previous
 * result's cursors before the new result and list take over.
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
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.protocol.model.SearchItem;
import com.renbevo.app.protocol.model.SearchResult;
import com.renbevo.app.protocol.model.SearchType;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.view.AlbumListItemView;
import com.renbevo.app.view.ArtistListItemView;
import com.renbevo.app.view.HeaderView;
import com.renbevo.app.view.SongItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ArtistListItemView.OnArtistImageLoader {

    public interface OnSearchItemClickListener {
        void onSongClicked(View view, Song song);

        void onAlbumClicked(Album album);

        void onArtistClicked(Artist artist);

        void onLoadArtistImage(ImageView view, Artist artist);
    }

    private final Context mContext;
    private OnSearchItemClickListener mSearchItemClickListener;

    /**
     * Owns the song and album cursors, which setResult closes when a new result replaces this one.
     */
    private SearchResult mSearchResult;
    /**
     * One entry per row in display order, headers included, so adapter positions index this list
     * directly.
     */
    private List<SearchItem> mSearchItems = new ArrayList<>();

    public SearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        SearchType searchType = mSearchItems.get(position).getSearchType();
        // The ordinal serves as the view type, so onCreateViewHolder can map it back with
        // SearchType.values().
        return searchType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchType searchType = SearchType.values()[viewType];
        RecyclerView.ViewHolder viewHolder = null;
        switch (searchType) {
            case HEADER:
                HeaderView headerView = new HeaderView(mContext);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case SONG:
                SongItemView songItemView = new SongItemView(mContext);
                viewHolder = new SongViewHolder(songItemView);
                break;
            case ALBUM:
                AlbumListItemView albumListItemView = new AlbumListItemView(mContext);
                viewHolder = new AlbumViewHolder(albumListItemView);
                break;
            case ARTIST:
                ArtistListItemView artistListItemView = new ArtistListItemView(mContext);
                viewHolder = new ArtistViewHolder(artistListItemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        SearchType searchType = SearchType.values()[viewType];
        switch (searchType) {
            case HEADER:
                HeaderView headerView = (HeaderView) holder.itemView;
                String title = mSearchItems.get(position).getTitle();
                headerView.setTitle(title);
                break;
            case SONG:
                SongItemView songItemView = (SongItemView) holder.itemView;
                // The cursor row is the adapter position minus the section's start position: with
                // a start position of 1, position 3 reads cursor row 2.
                int startPosition = mSearchResult.getSongStartPosition();
                int index = position - startPosition;
                Cursor songsCursor = mSearchResult.getSongs();
                songsCursor.moveToPosition(index);
                Song song = mSearchItems.get(position).getSong();
                // The song is built from the cursor only the first time; later binds and taps use
                // the song cached on the item.
                if (song == null) {
                    song = DataProvider.getAudioDataSource().getSongFromMediaStore(
                            songsCursor);
                    mSearchItems.get(position).setSong(song);
                }
                songItemView.bind(song);
                break;
            case ALBUM:
                AlbumListItemView albumListItemView = (AlbumListItemView) holder.itemView;
                // Same offset rule as songs, using the album section's start position.
                startPosition = mSearchResult.getAlbumStartPosition();
                index = position - startPosition;
                Cursor albumCursor = mSearchResult.getAlbums();
                albumCursor.moveToPosition(index);
                Album album = mSearchItems.get(position).getAlbum();
                // The album is built once and cached on the item, just like songs.
                if (album == null) {
                    album = DataProvider.getAudioDataSource().getAlbumFromMedia(
                            albumCursor);
                    mSearchItems.get(position).setAlbum(album);
                }
                albumListItemView.bind(album);
                break;
            case ARTIST:
                ArtistListItemView artistListItemView = (ArtistListItemView) holder.itemView;
                Artist artist = mSearchItems.get(position).getArtist();
                // The position and this adapter are passed so the view can report a downloaded
                // image through onArtistImageDownloaded, which rebinds this row.
                artistListItemView.bind(artist, position, this);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind, so it stays
                    // correct after rows shift.
                    int pos = holder.getAdapterPosition();
                    // A row tapped while the new results are laid out has no position yet.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Header rows have no case here, so taps on them do nothing.
                    switch (searchType) {
                        case SONG:
                            mSearchItemClickListener.onSongClicked(v, mSearchItems.get(pos).getSong());
                            break;
                        case ALBUM:
                            mSearchItemClickListener.onAlbumClicked(mSearchItems.get(pos).getAlbum());
                            break;
                        case ARTIST:
                            mSearchItemClickListener.onArtistClicked(mSearchItems.get(pos).getArtist());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is null only when setResult was given a null list.
        if (mSearchItems != null) {
            return mSearchItems.size();
        }
        return 0;
    }

    public void setResult(SearchResult searchResult, List<SearchItem> mergedList) {
        // The old cursors are closed before being replaced; rows still on screen are bound again
        // from the new result after notifyDataSetChanged.
        if (mSearchResult != null) {
            Cursor albumCursor = mSearchResult.getAlbums();
            Cursor songsCursor = mSearchResult.getSongs();

            if (albumCursor != null && !albumCursor.isClosed()) {
                albumCursor.close();
            }

            if (songsCursor != null && !songsCursor.isClosed()) {
                songsCursor.close();
            }
        }
        this.mSearchResult = searchResult;
        this.mSearchItems = mergedList;
        notifyDataSetChanged();
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        mSearchItemClickListener = listener;
    }

    private class SongViewHolder extends RecyclerView.ViewHolder {

        public SongViewHolder(SongItemView itemView) {
            super(itemView);
        }
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {

        public AlbumViewHolder(AlbumListItemView itemView) {
            super(itemView);
        }
    }

    private class ArtistViewHolder extends RecyclerView.ViewHolder {

        public ArtistViewHolder(ArtistListItemView itemView) {
            super(itemView);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(HeaderView itemView) {
            super(itemView);
        }
    }

    @Override
    public void onArtistImageDownloaded(int position) {
        // Rebinds the artist row so its view can show the image it now has.
        notifyItemChanged(position);
    }
}
