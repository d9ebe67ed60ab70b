/*
 * Shows the device's albums from a cursor loader in a RecyclerView, laid out as a list or a grid
 * depending on a stored preference, with an alphabet strip that jumps to albums by first letter.
 * onViewCreated chooses the layout manager, onActivityCreated starts the load, and each load
 * result builds a new AlbumAdapter and rebinds the alphabet strip. The preference is read twice,
 * once for the layout manager and once for the adapter's view type, so both readings must agree
 * for the rows to match the layout.
 */
package com.renbevo.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.AlbumAdapter;
import com.renbevo.app.adapter.RecyclerViewCursorAdapter;
import com.renbevo.app.libs.MarginDecoration;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.view.AlphabetSearchView;

public class AlbumFragment extends CursorLoaderFragment implements AlbumAdapter.AlbumListAdapterCallback {

    RecyclerView mAlbumGridView;
    AlphabetSearchView mSelectionAlphabetView;

    RelativeLayout mCenterLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_gridview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mAlbumGridView = (RecyclerView) view.findViewById(R.id.albumGridView);
        mSelectionAlphabetView = (AlphabetSearchView) view.findViewById(R.id.selectionAlphabetView);
        mCenterLayout = (RelativeLayout) view.findViewById(R.id.centerLayout);

        mAlbumGridView.setHasFixedSize(true);

        RecyclerView.LayoutManager manager;
        boolean isListView = DataProvider.getPreferenceDataSource().isAlbumViewTypeList();
        if (isListView) {
            manager = new LinearLayoutManager(getContext());
            // In list mode only the left padding is zeroed; top, right and bottom keep their
            // layout values.
            mAlbumGridView.setPadding(0, mAlbumGridView.getPaddingTop(), mAlbumGridView.getPaddingRight(), mAlbumGridView.getPaddingBottom());
        } else {
            // In grid mode the center layout stretches to full width and each cell gets a margin
            // decoration. The column count comes from the album_column_count resource.
            mCenterLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            mAlbumGridView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.grid_item_margin)));
            manager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.album_column_count));
        }

        mAlbumGridView.setLayoutManager(manager);
        setViewOnScrollListener(mAlbumGridView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Request code 0 is the only load this fragment starts, and onLoaderResult ignores the
        // code it receives.
        startLoader(0, DataProvider.getAudioDataSource().getAlbumsQuery());
    }

    @Override
    public void onDestroyView() {
        // A null adapter fails the instanceof test, so a view destroyed before any load finished
        // skips the clear.
        RecyclerView.Adapter adapter = mAlbumGridView.getAdapter();
        if (adapter instanceof RecyclerViewCursorAdapter) {
            ((RecyclerViewCursorAdapter) adapter).clear();
        }
        super.onDestroyView();
    }

    @Override
    protected void onLoaderResult(int requestCode, Cursor data) {
        // 1 selects list rows and 0 grid cells, matching the manager chosen from the same
        // preference in onViewCreated.
        int viewType = DataProvider.getPreferenceDataSource().isAlbumViewTypeList() ? 1 : 0;
        AlbumAdapter adapter = new AlbumAdapter(getContext(), data, viewType, this);

        mAlbumGridView.setAdapter(adapter);

        displaySelectionAlphabet();
    }

    @Override
    public void onAlbumClicked(Album album, ImageView imageView) {
        // The click is forwarded only when a listener was set through setMusicDetailClickListener;
        // otherwise it does nothing.
        if (mOnMusicDetailClickListener != null) {
            mOnMusicDetailClickListener.onAlbumClicked(album, imageView);
        }
    }

    @Override
    public void onAlbumLongClicked(Album album, ImageView albumArt) {
        // A long click only shows the album title as a toast.
        if (album != null) {
            showShortToast(album.getTitle());
        }
    }

    private void displaySelectionAlphabet() {
        mSelectionAlphabetView.bind(new AlphabetSearchView.AlphabetSearchViewCallback() {

            @Override
            public void onAlphabetItemSelected(String firstAlphabet, int groupId) {
                // The cast holds because the strip is bound only in onLoaderResult, right after an
                // AlbumAdapter is set.
                AlbumAdapter adapter = (AlbumAdapter) mAlbumGridView.getAdapter();
                // The indexer's sections start with " ", so letter groupId is section groupId + 1.
                int position = adapter.getPositionForSection(groupId + 1);
                // In the grid, scrollToPositionWithOffset with offset 0 puts the target at the top
                // edge; the plain scrollToPosition only scrolls until the item is visible.
                if (mAlbumGridView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) mAlbumGridView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    mAlbumGridView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
    }
}
