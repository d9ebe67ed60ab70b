/*
 * Shows the artist list in a RecyclerView next to a column of letters used for fast scrolling.
 * onAfterViews sets up the list and asks mMusicManager for artists. The callback stores them in
 * mArtistAudios and calls showArtistsAudio, which sets the adapter and then builds the letter
 * column. loadIndexList fills mapIndex from mArtistAudios, displaySelectionAlphabet turns each key
 * into a clickable TextView, and onClick looks the clicked letter up in mapIndex to scroll the
 * list. So both fields are filled before any letter view exists.
 */
package com.renbevo.app.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.ArtistAudioAdapter;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.model.ArtistAudio;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.view.ArtistAudioView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_artist_audio)
public class ArtistListFragment extends BaseFragment implements View.OnClickListener {

    @ViewById(R.id.recycleListView)
    RecyclerView mArtistAudioListView;
    @ViewById(R.id.selectionAlphabetView)
    LinearLayout mSelectionAlphabetView;

    private List<ArtistAudio> mArtistAudios;
    private Map<String, Integer> mapIndex;

    /**
     * Init fragment views.
     */
    @AfterViews
    protected void onAfterViews() {
        addTabPadding(mArtistAudioListView);
        addTabPadding(mSelectionAlphabetView);
        // False tells the RecyclerView that adapter changes may change its own size, so it
        // measures itself again.
        mArtistAudioListView.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mArtistAudioListView.setLayoutManager(mLayoutManager);
        // Nothing is shown until this callback fires; an empty result leaves both the list and the
        // letter column blank.
        mMusicManager.getArtistAudios(new MusicManager.ArtistAudiosCallback() {
            @Override
            public void onArtistAudioLoaded(List<ArtistAudio> artistAudios) {
                // Update ArtistAudio list.
                mArtistAudios = artistAudios;
                // Update adapters.
                showArtistsAudio();
            }

            @Override
            public void onArtistAudioEmpty() {

            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mArtistAudioListView;
    }

    /**
     * Display the view.
     */
    @UiThread
    protected void showArtistsAudio() {

        // @UiThread makes this body run on the main thread, so the manager callback may invoke it
        // from any thread before views are touched.
        ArtistAudioAdapter artistAudioAdapter = new ArtistAudioAdapter(getActivity(), mArtistAudios, new ArtistAudioView.ArtistItemCallback() {
            @Override
            public void onArtistDetailClicked(ArtistAudio artistAudio, ImageView artistImageView) {
                // Handle click on Artist details.
                if (mOnMusicDetailClickListener != null) {
                    mOnMusicDetailClickListener.onArtistClicked(artistAudio, artistImageView);
                }
            }

            @Override
            public void onArtistItemClicked(View view, ArtistAudio artistAudio, AudioDetail audioDetail) {
                // Handle click on ArtistAudio.
                showActionView(view, audioDetail);
            }
        });
        // Set adapter to recycler view.
        mArtistAudioListView.setAdapter(artistAudioAdapter);
        // Show alphabet list.
        displaySelectionAlphabet();
    }

    /**
     * Display alphabet view for fast selection.
     */
    private void displaySelectionAlphabet() {
        loadIndexList();

        // LinkedHashMap keeps insertion order, so letters appear in the order they are first met
        // in the list, not sorted; artists Beck, Adele, Bjork give B then A.
        List<String> indexList = new ArrayList<>(mapIndex.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) mLayoutInflater.inflate(R.layout.view_selection_alphabet, null);
            textView.setGravity(Gravity.CENTER);
            textView.setText(index);
            textView.setOnClickListener(this);
            mSelectionAlphabetView.addView(textView);
        }
    }

    /**
     * Filling the mapIndex with the heading of ArtistAudio list.
     */
    private void loadIndexList() {
        mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < mArtistAudios.size(); i++) {
            // The key is the first character of the artist name, so each name needs at least one
            // character; case is kept, so "a" and "A" become separate keys.
            String index = mArtistAudios.get(i).getArtist().substring(0, 1);
            // Only the first position per letter is kept: with Abba at 0, Adele at 1 and Beck at
            // 2, the map is A to 0 and B to 2.
            if (isAlphabet(index) && mapIndex.get(index) == null) {
                // Fill with only alphabet to the map list by alphabet heading.
                mapIndex.put(index, i);
            }
        }
    }

    /**
     * Fast selection alphabet TextView click listener.
     *
     * @param view TextView view.
     */
    @Override
    public void onClick(View view) {
        TextView selectedIndex = (TextView) view;
        // Each letter view was made from a map key, so the lookup finds the first artist with that
        // letter and the list scrolls to that position.
        mArtistAudioListView.getLayoutManager().scrollToPosition(mapIndex.get(selectedIndex.getText()));
    }
}
