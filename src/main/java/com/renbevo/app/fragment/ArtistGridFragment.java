/*
 * Shows artists in a grid with a side strip of letters for jumping through the list. onAfterViews
 * asks MusicManager for the artists, then sets up the grid. The callback stores the result in
 * mArtistAudios and calls showArtistsAudio, which builds one grid item per artist and then the
 * letter strip. Building the letters first checks that the fragment is still attached. Grid taps
 * open the artist through the shared listener, and letter taps scroll to the first artist under
 * that letter, both indexing into mArtistAudios.
 */
package com.renbevo.app.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.MusicGridAdapter;
import com.renbevo.app.libs.MarginDecoration;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.model.ArtistAudio;
import com.renbevo.app.model.MusicItem;
import com.renbevo.app.view.MusicGridItemView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_artist_gridview)
public class ArtistGridFragment extends BaseFragment implements MusicGridAdapter.OnMusicGridItemClickListener,
        View.OnClickListener {

    @ViewById(R.id.artistGridView)
    RecyclerView mArtistGridView;
    @ViewById(R.id.selectionAlphabetView)
    LinearLayout mSelectionAlphabetView;

    /**
     * Null until the artists callback runs; grid positions and mapIndex values index into it.
     */
    private List<ArtistAudio> mArtistAudios;
    private Map<String, Integer> mapIndex;

    @AfterViews
    protected void onAfterViews() {
        // The request is sent before the grid is configured; showArtistsAudio runs later on the UI
        // thread.
        mMusicManager.getArtistAudios(new MusicManager.ArtistAudiosCallback() {
            @Override
            public void onArtistAudioLoaded(List<ArtistAudio> artistAudios) {
                mArtistAudios = artistAudios;
                showArtistsAudio();
            }

            @Override
            public void onArtistAudioEmpty() {}
        });

        addTabPadding(mArtistGridView);

        mArtistGridView.setHasFixedSize(true);
        mArtistGridView.addItemDecoration(new MarginDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.album_column_count));
        mArtistGridView.setLayoutManager(mLayoutManager);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mArtistGridView;
    }

    @UiThread
    protected void showArtistsAudio() {
        List<MusicItem> musicItems = new ArrayList<>();
        for (ArtistAudio artistAudio : mArtistAudios) {
            // Artist items carry id 0 and a true flag, while album grids pass the album id and
            // false.
            musicItems.add(new MusicItem(0, artistAudio.getArtist(),
                    artistAudio.getPlaceHolderColor(), true));
        }
        mArtistGridView.setAdapter(new MusicGridAdapter(getActivity(), musicItems, this));
        displaySelectionAlphabet();
    }

    private void displaySelectionAlphabet() {
        // showArtistsAudio is posted to the UI thread and can run after the fragment is detached;
        // the isAdded check then skips building the index and the letter views.
        if(isAdded()) {
            loadIndexList();
            List<String> indexList = new ArrayList<String>(mapIndex.keySet());

            for (String index : indexList) {
                TextView textView = (TextView) mLayoutInflater.inflate(R.layout.view_selection_alphabet, null);
                textView.setGravity(Gravity.CENTER);
                textView.setText(index);
                textView.setOnClickListener(this);

                mSelectionAlphabetView.addView(textView);

            }
        }
    }

    private void loadIndexList() {
        mapIndex = new LinkedHashMap<>();
        String index;
        for (int i = 0; i < mArtistAudios.size(); i++) {
            // Example: artists "Adele", "ABBA", "Muse" give {"A"=0, "M"=2}; only the first artist
            // for each letter is kept.
            index = mArtistAudios.get(i).getArtist().substring(0, 1);
            if(isAlphabet(index) && mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    @Override
    public void onClick(View view) {
        TextView selectedIndex = (TextView) view;
        mArtistGridView.getLayoutManager().scrollToPosition((mapIndex.get(selectedIndex.getText())));
    }

    @Override
    public void onMusicGridItemClicked(int position, MusicGridItemView musicGridItemView) {
        // Position matches mArtistAudios because the grid items were built from it in the same
        // order.
        if(mOnMusicDetailClickListener != null)
            mOnMusicDetailClickListener.onArtistClicked(mArtistAudios.get(position), musicGridItemView.getMusicArtView());
    }

}
