/*
 * Lists every song with a side strip of letters for jumping through the list and a shuffle-all
 * action. onAfterViews prepares the list and asks MusicManager for the songs. Its callback stores
 * them in mAudioList and calls showAllSongs, which sets the adapter, hides the empty view and
 * builds mapIndex and the letter views. Tapping a song shows its action view, tapping a letter
 * scrolls to the first song under it, and shuffle-all hands the whole of mAudioList to
 * invokeMusic.
 */
package com.renbevo.app.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.app.R;
import com.renbevo.app.adapter.SingleMusicAdapter;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.view.MusicItemView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_songs_list)
public class AllSongsFragment extends BaseFragment implements View.OnClickListener {

    @ViewById(R.id.songsListView)
    RecyclerView mSongsListView;
    @ViewById(R.id.emptySongsView)
    TextView mEmptySongsView;
    @ViewById(R.id.selectionAlphabetView)
    LinearLayout mSelectionAlphabetView;

    /**
     * Null until the songs callback runs; list positions and mapIndex values index into it.
     */
    private List<AudioDetail> mAudioList;
    private Map<String, Integer> mapIndex;

    @AfterViews
    protected void onAfterViews() {
        addTabPadding(mSongsListView);
        addTabPadding(mSelectionAlphabetView);

        mSongsListView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mSongsListView.setLayoutManager(mLayoutManager);
        // An empty result does nothing, so mEmptySongsView keeps whatever visibility the layout
        // gives it.
        mMusicManager.getAllSongs(new MusicManager.SongsCallback() {
            @Override
            public void onSongsLoaded(List<AudioDetail> audioList) {
                mAudioList = audioList;
                showAllSongs();
            }

            @Override
            public void onSongsEmpty() { }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mSongsListView;
    }

    @UiThread
    protected void showAllSongs() {
        SingleMusicAdapter playlistItemAdapter = new SingleMusicAdapter(getActivity(), mAudioList, new MusicItemView.MusicItemViewCallback() {
            @Override
            public void onMusicItemClicked(View view, AudioDetail audioDetail) {
                showActionView(view, audioDetail);
            }
        });
        mSongsListView.setAdapter(playlistItemAdapter);
        // The empty view is hidden only once songs have been delivered.
        mEmptySongsView.setVisibility(View.GONE);
        loadIndexList();
        displaySelectionAlphabet();
    }

    private void displaySelectionAlphabet() {
        List<String> indexList = new ArrayList<String>(mapIndex.keySet());

        for(String index : indexList){
            TextView textView = (TextView) mLayoutInflater.inflate(R.layout.view_selection_alphabet, null);
            textView.setGravity(Gravity.CENTER);
            textView.setText(index);
            textView.setOnClickListener(this);

            mSelectionAlphabetView.addView(textView);

        }
    }

    /**
     * Example: titles "Sun", "Sky", "Rain" give {"S"=0, "R"=2}; keys follow first appearance, not
     * alphabetical order, and only first characters that isAlphabet accepts become keys.
     */
    private void loadIndexList() {
        mapIndex = new LinkedHashMap<>();
        String index;
        for (int i = 0; i < mAudioList.size(); i++) {
            index = mAudioList.get(i).getTitle().substring(0, 1);
            if(isAlphabet(index) && mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    @Override
    public void onClick(View view) {
        TextView selectedIndex = (TextView) view;
        // The letter's text is its mapIndex key, whose value is the row to scroll to.
        mSongsListView.getLayoutManager().scrollToPosition((mapIndex.get(selectedIndex.getText())));
    }

    @Click(R.id.shuffleAllTextView)
    protected void onShuffleAllClicked() {
        //Play all songs
        invokeMusic(mAudioList, false);
        mActivityHelper.showToast("Playing all songs", Toast.LENGTH_SHORT);
    }
}
