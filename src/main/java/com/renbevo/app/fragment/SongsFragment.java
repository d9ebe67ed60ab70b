/*
 * Loads the song list through the CursorLoaderFragment loader and shows it in a RecyclerView
 * backed by SongsAdapter. It shows an empty-state view when the cursor is null or has no rows.
 * Each loader result replaces the adapter and rebinds the alphabet bar, which scrolls the list to
 * the row where a letter's section starts. Shuffle taps and item taps come back from the adapter
 * through OnSongsListCallback.
 */
package com.renbevo.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.SongsAdapter;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.view.AlphabetSearchView;

public class SongsFragment extends CursorLoaderFragment implements SongsAdapter.OnSongsListCallback {
    TextView mEmptySongsView;
    RecyclerView mSongsListView;
    AlphabetSearchView mSelectionAlphabetView;

    public SongsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songs_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptySongsView = (TextView) view.findViewById(R.id.emptySongsView);
        mSongsListView = (RecyclerView) view.findViewById(R.id.songsListView);
        mSelectionAlphabetView = (AlphabetSearchView) view.findViewById(R.id.selectionAlphabetView);
        setViewOnScrollListener(mSongsListView);

        // Adapter content changes do not resize the RecyclerView itself, so it can skip relayout
        // of its own bounds.
        mSongsListView.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        mSongsListView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0; the result arrives in onLoaderResult.
        startLoader(0, DataProvider.getAudioDataSource().getAllSongsQuery(false));
    }

    @Override
    protected void onLoaderResult(int loaderId, Cursor data) {
        // Every result gets a new adapter over the new cursor instead of swapping the cursor in
        // the old one.
        SongsAdapter adapter = new SongsAdapter(getActivity(), data, SongsFragment.this);
        mSongsListView.setAdapter(adapter);
        // A null cursor or one with 0 rows shows the empty view; any row hides it.
        mEmptySongsView.setVisibility(data != null && data.getCount() > 0 ? View.GONE : View.VISIBLE);
        displaySelectionAlphabet();
    }

    private void displaySelectionAlphabet() {
        // Rebound on every load so the callback reads the adapter that was just set.
        mSelectionAlphabetView.bind(new AlphabetSearchView.AlphabetSearchViewCallback() {
            @Override
            public void onAlphabetItemSelected(String character, int position) {
                // E.g. tapping the first letter (position 0) asks for section 1; if that section
                // starts at cursor row 7, the list scrolls to adapter row 8.
                SongsAdapter adapter = (SongsAdapter) mSongsListView.getAdapter();
                // The indexer's sections start with " ", so letter position is section position + 1;
                // its first cursor row sits one row down, below the shuffle row.
                mSongsListView.getLayoutManager().scrollToPosition(adapter.getPositionForSection(position + 1) + 1);
            }
        });
    }

    @Override
    public void onShuffleAllClicked() {
        // Before the first load there is no adapter, so the test fails and a shuffle tap does
        // nothing.
        if (mSongsListView.getAdapter() instanceof SongsAdapter) {
            shuffleAllSongs();
            showToast(getString(R.string.playing_all_songs), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPlaylistItemViewClicked(View view, Song song) {
        // Opens the shared song action view anchored on the tapped row.
        showActionView(view, song);
    }
}
