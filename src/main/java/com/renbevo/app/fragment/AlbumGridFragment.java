/*
 * Shows all audio albums in a grid with a side strip of letters for jumping through the list.
 * onAfterViews asks MusicManager for the albums and sets up the grid. When the albums arrive,
 * AlbumCallback stores them in mAlbums and showAlbums builds the adapter. It then builds mapIndex
 * and one clickable letter view per map key. A grid tap opens album details through the shared
 * listener, and a letter tap scrolls to the first album under that letter. Both rely on mAlbums,
 * mapIndex and the adapter all following the same album order.
 */
package com.renbevo.app.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.MusicGridAdapter;
import com.renbevo.app.libs.MarginDecoration;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.model.AudioAlbum;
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

@EFragment(R.layout.fragment_album_gridview)
public class AlbumGridFragment extends BaseFragment implements MusicGridAdapter.OnMusicGridItemClickListener,
        View.OnClickListener {

    @ViewById(R.id.albumGridView)
    RecyclerView mAlbumGridView;
    @ViewById(R.id.selectionAlphabetView)
    LinearLayout mSelectionAlphabetView;

    /**
     * Null until AlbumCallback delivers the list; grid positions index straight into it.
     */
    private List<AudioAlbum> mAlbums;
    /**
     * Maps a first letter to the position of the first album starting with it, in insertion order,
     * so the letter strip follows the album order.
     */
    private Map<String, Integer> mapIndex;

    @AfterViews
    protected void onAfterViews() {
        // The load is only requested here; showAlbums runs later on the UI thread, after the
        // layout manager below is in place.
        mMusicManager.getAllAlbum(new AlbumCallback());

        addTabPadding(mAlbumGridView);

        mAlbumGridView.setHasFixedSize(true);
        mAlbumGridView.addItemDecoration(new MarginDecoration(getActivity()));
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.album_column_count));
        mAlbumGridView.setLayoutManager(mLayoutManager);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mAlbumGridView;
    }

    @Override
    public void onMusicGridItemClicked(int position, MusicGridItemView musicGridItemView) {
        // Position is valid in mAlbums because showAlbums builds the grid items in the same order
        // as the list.
        if(mOnMusicDetailClickListener != null)
            mOnMusicDetailClickListener.onAlbumClicked(mAlbums.get(position), musicGridItemView.getMusicArtView());
    }

    @UiThread
    protected void showAlbums() {
        // One grid item per album, in the same order as mAlbums.
        List<MusicItem> musicItems = new ArrayList<>();
        for (AudioAlbum audioAlbum : mAlbums) {
            musicItems.add(new MusicItem(audioAlbum.getId(), audioAlbum.getTitle(),
                    audioAlbum.getPlaceHolderColor(), false));
        }
        mAlbumGridView.setAdapter(new MusicGridAdapter(getActivity(), musicItems, this));
        // The index must be built before the letter views, since displaySelectionAlphabet reads
        // mapIndex.
        loadIndexList();
        displaySelectionAlphabet();
    }

    /**
     * Adds one centred TextView per key of mapIndex, each wired to onClick, to the letter strip.
     */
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
     * Example: titles "Abbey", "Amber", "Blue" give {"A"=0, "B"=2}; empty titles are skipped. A
     * first character that isAlphabet rejects adds no key, and keys keep their case.
     */
    private void loadIndexList() {
        mapIndex = new LinkedHashMap<>();
        String index;
        for (int i = 0; i < mAlbums.size(); i++) {
            String title = mAlbums.get(i).getTitle();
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
        // The tapped view's text is the key set in displaySelectionAlphabet, and its value is the
        // grid position to scroll to.
        mAlbumGridView.getLayoutManager().scrollToPosition((mapIndex.get(selectedIndex.getText())));
    }

    /**
     * An empty result does nothing, so the grid and letter strip stay blank.
     */
    private class AlbumCallback extends MusicManager.AudioAlbumsCallback {
        @Override
        public void onAudioAlbumLoaded(List<AudioAlbum> audioAlbums) {
            mAlbums = audioAlbums;
            showAlbums();
        }

        @Override
        public void onAudioAlbumEmpty() {}
    }

}
