/*
 * Loads the genre list through the loader when the activity is created and shows it as a vertical
 * list, or shows an empty-state text when the list is null or empty. Tapping a genre that has
 * songs opens its detail screen with a scene transition on its image, and tapping one without
 * songs shows a toast. The play button is forwarded to the host activity when it implements
 * OnGenresFragmentListener.
 */
package com.renbevo.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.adapter.GenresAdapter;
import com.renbevo.app.adapter.RecyclerViewCursorAdapter;
import com.renbevo.app.detail.GenresDetailActivity;
import com.renbevo.app.protocol.model.Genres;

import java.util.List;

public class GenresFragment extends LoaderFragment {

    private RecyclerView mGenresListView;
    private TextView mGenresEmptyView;

    /**
     * Set in onAttach and cleared in onDetach, so the play callback does nothing while the
     * fragment is detached or when the host does not implement the interface.
     */
    private OnGenresFragmentListener mListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genres, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGenresListView = (RecyclerView) view.findViewById(R.id.genresListView);
        mGenresEmptyView = (TextView) view.findViewById(R.id.genresEmptyView);

        setViewOnScrollListener(mGenresListView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the single request code 0; the result comes back in onLoaderResult.
        startLoader(0, null);
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter's data only when it is a cursor adapter; if no adapter was ever
        // set, getAdapter returns null and nothing is cleared.
        RecyclerView.Adapter adapter = mGenresListView.getAdapter();
        if (adapter instanceof RecyclerViewCursorAdapter) {
            ((RecyclerViewCursorAdapter) adapter).clear();
        }

        super.onDestroyView();
    }

    @Override
    protected List<Genres> loadDataInBackground(int requestCode, Bundle data) {
        return DataProvider.getGenresDataSource().getGenresList();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoaderResult(int requestCode, Object data) {
        List<Genres> dataList = (List<Genres>) data;
        // A null list and an empty list are treated the same way.
        if (dataList == null || dataList.isEmpty()) {
            showNoGenres();
        } else {
            showGenres(dataList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGenresFragmentListener) {
            mListener = (OnGenresFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    private void showGenres(final List<Genres> dataList) {
        // The layout manager is set only here, so when there are no genres the list never gets
        // one.
        mGenresListView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mGenresListView.setLayoutManager(layoutManager);

        GenresAdapter genresAdapter = new GenresAdapter(dataList, new GenresAdapter.GenresCallback() {
            @Override
            public void onGenresSelected(Genres genres, ImageView genresImage) {
                // A genre with a count of 0 shows a toast instead of opening an empty detail
                // screen.
                if (genres.getCount() > 0) {
                    Intent intent = GenresDetailActivity.newIntent(getActivity(), genres);
                    startActivityWithSceneTransition(intent, genresImage);
                } else {
                    showToast(getString(R.string.no_song_genres_item), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onGenresPlayClicked(Genres genres) {
                if (mListener != null) {
                    mListener.onGenresPlayClicked(genres);
                }
            }
        });
        mGenresListView.setAdapter(genresAdapter);
    }

    private void showNoGenres() {
        // Only makes the empty view visible; nothing in this class hides it again.
        mGenresEmptyView.setVisibility(View.VISIBLE);
    }

    public interface OnGenresFragmentListener {

        void onGenresPlayClicked(Genres genres);
    }
}
