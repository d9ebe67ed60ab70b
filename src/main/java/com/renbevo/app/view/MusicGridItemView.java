/*
 * Grid cell that shows one music item's art and title. Its fields are filled by
 * MusicGridItemView_, so instances should come from that subclass's build methods or from layout
 * inflation, and bind must run only after inflation has set the views.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.MusicItem;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_music_grid_item)
public class MusicGridItemView extends LinearLayout {
    @Bean
    ImageLoader mImageLoader;
    @Bean
    GoogleImageLoader mGoogleImageLoader;
    @ViewById(R.id.musicGridArtView)
    ImageView mMusicArtView;
    @ViewById(R.id.musicGridTitleView)
    TextView mMusicTitleView;

    public MusicGridItemView(Context context) {
        super(context);
    }

    public MusicGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The art source is chosen by id. A positive id such as 42 goes to ImageLoader, keyed by that
     * id. An id of 0 or below goes to GoogleImageLoader, keyed by the title. Both loaders also get
     * the placeholder color.
     */
    public void bind(MusicItem musicItem) {
        if (musicItem.getId() > 0) {
            mImageLoader.loadBitmap(musicItem.getId(), mMusicArtView, musicItem.getTitle(), musicItem.getPlaceHolderColor());
        } else {
            mGoogleImageLoader.loadBitmap(musicItem.getTitle(), mMusicArtView, musicItem.getPlaceHolderColor());
        }
        mMusicTitleView.setText(musicItem.getTitle());
    }

    public ImageView getMusicArtView() {
        return mMusicArtView;
    }
}
