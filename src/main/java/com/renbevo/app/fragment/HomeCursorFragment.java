/*
 * Builds the home screen from three horizontal album rows: new albums, recently added and recently
 * played. Each row has its own cursor loader, started with its own request code. onLoaderResult
 * passes each cursor to the matching show method, which binds the row or hides it when the cursor
 * is null or empty. Scrolling the page tells HomeActivity whether the user scrolled down; album
 * taps go to the detail click listener, and long presses show the album title in a toast.
 */
package com.renbevo.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.activities.HomeActivity;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.util.ExtraUtil;
import com.renbevo.app.view.AlbumHorizontalListView;
import com.renbevo.app.view.AlbumItemView;
import com.renbevo.app.view.HorizontalListView;

public class HomeCursorFragment extends CursorLoaderFragment implements
        HorizontalListView.OnHorizontalListItemClickListener {

    /**
     * Request codes that tell the three loaders apart; they must stay distinct because
     * onLoaderResult switches on them.
     */
    private static final int REQUEST_NEW_ALBUM = 0;
    private static final int REQUEST_RECENTLY_ADDED_ALBUM = 1;
    private static final int REQUEST_RECENTLY_PLAYED_ALBUMS = 2;

    private AlbumHorizontalListView mNewAlbumListView;
    private AlbumHorizontalListView mRecentlyAddedListView;
    private AlbumHorizontalListView mRecentlyPlayedListView;
    private NestedScrollView mNestedScrollView;

    /**
     * Measured once in onActivityCreated, before the loaders start, and passed to every row bind.
     */
    private int mDisplayWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecentlyPlayedListView = (AlbumHorizontalListView) view.findViewById(R.id.recentlyPlayedListView);
        mRecentlyAddedListView = (AlbumHorizontalListView) view.findViewById(R.id.recentlyAddedListView);
        mNewAlbumListView = (AlbumHorizontalListView) view.findViewById(R.id.newAlbumListView);

        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.rootNestedScrollView);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The cast assumes the host is HomeActivity; any other host throws
                // ClassCastException on the first scroll.
                HomeActivity activity = (HomeActivity) getActivity();
                // Passes true when the content moved down (scrollY grew) and false otherwise. For
                // example, old 100 and new 140 give true, while 140 to 100, or no change, give
                // false.
                activity.changePanelState(scrollY > oldScrollY);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDisplayWidth = ExtraUtil.getDisplayWidth(getActivity());

        // The second argument carries each query. Each result is handled by its request code, so
        // the order in which the three loaders finish does not matter.
        startLoader(REQUEST_NEW_ALBUM, DataProvider.getAudioDataSource().getNewAlbumsQuery());
        startLoader(REQUEST_RECENTLY_PLAYED_ALBUMS, DataProvider.getPlaylistAudioDataSource().getRecentlyPlayedAlbums());
        startLoader(REQUEST_RECENTLY_ADDED_ALBUM, DataProvider.getAudioDataSource().getRecentAddedSongsByAlbumQuery());
    }

    @Override
    protected void onLoaderResult(int requestCode, Cursor cursor) {
        // An unknown request code is ignored, and its cursor is left unused.
        switch (requestCode) {
            case REQUEST_NEW_ALBUM:
                showNewAlbums(cursor);
                break;

            case REQUEST_RECENTLY_ADDED_ALBUM:
                showRecentlyAddedAlbums(cursor);
                break;

            case REQUEST_RECENTLY_PLAYED_ALBUMS:
                showRecentlyPlayedAlbums(cursor);
                break;
        }
    }

    private void showRecentlyPlayedAlbums(final Cursor cursor) {
        // A null or empty cursor hides the row instead of showing an empty strip, and a cursor with
        // rows shows it again; the other two rows follow the same rule.
        if (cursor != null && cursor.getCount() > 0) {
            mRecentlyPlayedListView.setVisibility(View.VISIBLE);
            mRecentlyPlayedListView.bindRecentlyPlayedAlbum(R.string.recently_played_title, cursor, mDisplayWidth, this);
        } else {
            mRecentlyPlayedListView.setVisibility(View.GONE);
        }
    }

    private void showRecentlyAddedAlbums(final Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            mRecentlyAddedListView.setVisibility(View.VISIBLE);
            mRecentlyAddedListView.bindRecentlyAddedAlbum(R.string.recently_added_title, cursor, mDisplayWidth, this);
        } else {
            mRecentlyAddedListView.setVisibility(View.GONE);
        }
    }

    private void showNewAlbums(final Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            mNewAlbumListView.setVisibility(View.VISIBLE);
            mNewAlbumListView.bindNewAlbum(R.string.new_album_title, cursor, mDisplayWidth, this);
        } else {
            mNewAlbumListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The click is dropped when no detail listener is set. The cast assumes every row item is
        // an AlbumItemView.
        if (mOnMusicDetailClickListener != null) {
            AlbumItemView albumItemView = (AlbumItemView) v;
            mOnMusicDetailClickListener.onAlbumClicked(albumItemView.getAlbumInfo(), albumItemView.getMusicArtView());
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // An item with no album info does nothing on a long press.
        final Album album = ((AlbumItemView) v).getAlbumInfo();
        if (album != null) {
            showShortToast(album.getTitle());
        }
    }

}
