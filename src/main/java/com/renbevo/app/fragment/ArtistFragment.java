/*
 * Shows artists in a list or grid RecyclerView and lets the user jump among them through an
 * alphabet strip. The artists are loaded in the background through LoaderFragment from the music
 * manager. Views are looked up in onViewCreated; in onActivityCreated the layout manager is set
 * and the load starts; the result builds the adapter and a letter-to-position index for the strip.
 * The index records the first row for each letter, so with a name-sorted list each jump lands on
 * the start of that letter's group.
 */
package com.renbevo.app.fragment;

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
import com.renbevo.app.ManagerFactory;
import com.renbevo.app.R;
import com.renbevo.app.adapter.ArtistAdapter;
import com.renbevo.app.libs.MarginDecoration;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.util.StringHelper;
import com.renbevo.app.view.AlphabetSearchView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtistFragment extends LoaderFragment implements ArtistAdapter.ArtistGridAdapterClickListener {

    private RecyclerView mArtistRecyclerView;
    private AlphabetSearchView mSelectionAlphabetView;

    private RelativeLayout mCenterLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_gridview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mArtistRecyclerView = (RecyclerView) view.findViewById(R.id.artistRecyclerView);
        mSelectionAlphabetView = (AlphabetSearchView) view.findViewById(R.id.selectionAlphabetView);
        mCenterLayout = (RelativeLayout) view.findViewById(R.id.centerLayout);

        setViewOnScrollListener(mArtistRecyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAfterViews();
    }

    /**
     * Picks list or grid from the artist view-type preference, then starts the load with request
     * code 0 and no arguments, which loadDataInBackground does not use.
     */
    private void onAfterViews() {
        mArtistRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager manager;
        boolean isListView = DataProvider.getPreferenceDataSource().isArtistViewTypeList();
        if (isListView) {
            manager = new LinearLayoutManager(getContext());
            mArtistRecyclerView.setPadding(0, mArtistRecyclerView.getPaddingTop(), mArtistRecyclerView.getPaddingRight(), mArtistRecyclerView.getPaddingBottom());
        } else {
            mCenterLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            mArtistRecyclerView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.grid_item_margin)));
            // The artist grid reuses the album column count resource.
            manager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.album_column_count));
        }

        mArtistRecyclerView.setLayoutManager(manager);

        startLoader(0, null);
    }

    @Override
    protected List<Artist> loadDataInBackground(int requestCode, Bundle bundle) {
        return ManagerFactory.getMusicManager().getArtistAudios();
    }

    @Override
    protected void onLoaderResult(int requestCode, Object result) {
        List<Artist> audios = (List<Artist>) result;

        // A null or empty result returns early, leaving any earlier adapter and alphabet binding
        // in place instead of clearing them.
        if (audios == null || audios.isEmpty()) {
            return;
        }

        showArtistsAudio(audios);
    }

    private void showArtistsAudio(List<Artist> artists) {
        // The preference is read again here and must match the layout manager chosen in
        // onAfterViews.
        int viewType = DataProvider.getPreferenceDataSource().isArtistViewTypeList() ? ArtistAdapter.LIST_VIEW_TYPE : ArtistAdapter.GRID_VIEW_TYPE;
        ArtistAdapter adapter = new ArtistAdapter(getContext(), artists, viewType, this);

        mArtistRecyclerView.setAdapter(adapter);

        displaySelectionAlphabet(artists);
    }

    private void displaySelectionAlphabet(List<Artist> artistList) {
        // When the fragment is no longer attached, the strip is not bound.
        if (isAdded()) {
            final Map<String, Integer> mapIndex = this.getIndexList(artistList);
            mSelectionAlphabetView.bind(new AlphabetSearchView.AlphabetSearchViewCallback() {

                @Override
                public void onAlphabetItemSelected(String firstAlphabet, int groupId) {
                    // Letters with no artist in the index are ignored, so tapping them does not
                    // scroll.
                    if (!mapIndex.containsKey(firstAlphabet))
                        return;

                    int position = mapIndex.get(firstAlphabet);
                    if (mArtistRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) mArtistRecyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    } else {
                        mArtistRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            });
        }

    }

    /**
     * Builds a map from each upper-cased first letter to the index of its first artist, in list
     * order. For example, with the names abba, Adele, 2Pac and Beck, "A" maps to 0, Adele is
     * skipped because "A" is already present, 2Pac fails isAlphabet, and "B" maps to 3. Names that
     * StringHelper.isNotBlank rejects are skipped.
     */
    private Map<String, Integer> getIndexList(List<Artist> artistList) {
        Map<String, Integer> mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < artistList.size(); i++) {
            Artist artist = artistList.get(i);
            String name = artist.getName();
            if (StringHelper.isNotBlank(name)) {
                // Takes only the first UTF-16 char, so a name starting with an accented or
                // non-Latin letter gives no entry.
                String index = name.substring(0, 1);
                if (isAlphabet(index)) {
                    if (!mapIndex.containsKey(index.toUpperCase())) {
                        mapIndex.put(index.toUpperCase(), i);
                    }
                }
            }
        }
        return mapIndex;
    }

    @Override
    public void onArtistItemClicked(Artist artist, ImageView imageView) {
        if (mOnMusicDetailClickListener != null) {
            mOnMusicDetailClickListener.onArtistClicked(artist, imageView);
        }
    }

    @Override
    public void onArtistItemLongClicked(Artist artist, ImageView imageView) {
        showShortToast(artist.getName());
    }
}
