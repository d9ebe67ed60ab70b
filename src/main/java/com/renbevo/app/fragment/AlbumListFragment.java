/*
 * Lists audio albums vertically with a side strip of letters for jumping through the list. The
 * mLatestAlbum argument decides whether MusicManager loads the latest albums or all albums.
 * AlbumCallback stores the result in mAudioAlbums and then calls showAlbums. That sets the
 * adapter, builds mapIndex from the same list and adds one clickable letter per key. Album taps go
 * through AudioAlbumCallback: the detail tap opens the album through the shared listener, and an
 * item tap shows the action view for one track.
 */
package com.renbevo.app.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.AudioAlbumAdapter;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.model.AudioAlbum;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.view.AudioAlbumView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_audio_album)
public class AlbumListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fragment argument: true loads getLatestAlbums, false loads getAllAlbum.
     */
    @FragmentArg
    boolean mLatestAlbum;

    @ViewById(R.id.recycleListView)
    RecyclerView mAudioAlbumListView;
    @ViewById(R.id.selectionAlphabetView)
    LinearLayout mSelectionAlphabetView;

    private List<AudioAlbum> mAudioAlbums;
    private Map<String, Integer> mapIndex;

    @AfterViews
    protected void onAfterViews() {
        addTabPadding(mAudioAlbumListView);
        // The letter strip gets the same tab padding as the list, so its letters line up with the
        // rows.
        addTabPadding(mSelectionAlphabetView);

        mAudioAlbumListView.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mAudioAlbumListView.setLayoutManager(mLayoutManager);

        // Either call delivers its result to the same AlbumCallback, so the rest of the flow does
        // not depend on which list was asked for.
        if(mLatestAlbum)
        mMusicManager.getLatestAlbums(new AlbumCallback());
        else
        mMusicManager.getAllAlbum(new AlbumCallback());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mAudioAlbumListView;
    }

    @UiThread
    protected void showAlbums(List<AudioAlbum> audioAlbums) {
        // The adapter reports taps to AudioAlbumCallback rather than to this fragment directly.
        AudioAlbumAdapter audioAlbumAdapter = new AudioAlbumAdapter(getActivity(), audioAlbums, new
                AudioAlbumCallback());
        mAudioAlbumListView.setAdapter(audioAlbumAdapter);
        // loadIndexList reads mAudioAlbums, which AlbumCallback sets before calling this method;
        // it must run before displaySelectionAlphabet.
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
     * Example: titles "Beta", "Bravo", "Cat" give {"B"=0, "C"=2}; empty titles are skipped, and
     * only first characters that isAlphabet accepts become keys.
     */
    private void loadIndexList() {
        mapIndex = new LinkedHashMap<>();
        String index;
        for (int i = 0; i < mAudioAlbums.size(); i++) {
            String title = mAudioAlbums.get(i).getTitle();
            if(!TextUtils.isEmpty(title)) {
                index = title.substring(0, 1);
                if (isAlphabet(index) && mapIndex.get(index) == null)
                    mapIndex.put(index, i);
            }
        }
    }

    @Override
    public void onClick(View view) {
        TextView selectedIndex = (TextView) view;
        // Looks up the row of the first album under the tapped letter and scrolls the list there.
        mAudioAlbumListView.getLayoutManager().scrollToPosition((mapIndex.get(selectedIndex.getText())));
    }

    /**
     * Sends album taps either to the shared detail listener or to the track action view.
     */
    public class AudioAlbumCallback extends AudioAlbumView.AudioAlbumItemCallback {
        @Override
        public void onAlbumDetailClicked(AudioAlbum audioAlbum, ImageView musicArtView) {
            if(mOnMusicDetailClickListener != null)
                mOnMusicDetailClickListener.onAlbumClicked(audioAlbum, musicArtView);
        }

        @Override
        public void onAlbumItemClicked(View view, AudioAlbum audioAlbum, AudioDetail audioDetail) {
            // Forwards the tapped track and its view to BaseFragment's action view.
            showActionView(view, audioDetail);
        }
    }

    private class AlbumCallback extends MusicManager.AudioAlbumsCallback {
        @Override
        public void onAudioAlbumLoaded(List<AudioAlbum> audioAlbums) {
            // Saved before showAlbums so that loadIndexList and the letter taps use the same list
            // the adapter shows.
            mAudioAlbums = audioAlbums;
            showAlbums(audioAlbums);
        }

        @Override
        public void onAudioAlbumEmpty() {}
    }
}
