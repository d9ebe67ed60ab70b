/*
 * Shows one piece of music art with an optional title underneath. The art is loaded either by
 * music id through ImageLoader or by url through GoogleImageLoader.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader;
import com.renbevo.app.loader.ImageLoader;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_recent_music)
public class HorizontalMusicView extends LinearLayout {

    @Bean
    GoogleImageLoader mGoogleImageLoader;

    @Bean
    ImageLoader mImageLoader;

    @ViewById(R.id.musicArtView)
    ImageView mMusicArtView;

    @ViewById(R.id.musicTitleView)
    TextView mMusicTitleView;

    public HorizontalMusicView(Context context) {
        super(context);
    }

    /**
     * Asks ImageLoader for the art of musicId, passing albumName and placeHolderColor along, and
     * shows albumName as the title when asked.
     */
    public void bind(long musicId, String albumName, int placeHolderColor, boolean showMusicTitle) {
        mImageLoader.loadBitmap(musicId, mMusicArtView, albumName, placeHolderColor);
        // As in the url bind, the title is changed only when showMusicTitle is true.
        if(showMusicTitle){
            mMusicTitleView.setText(albumName);
            mMusicTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Loads the art from url through GoogleImageLoader; when a title is shown, its text is the url
     * itself. With showMusicTitle false, the title view's text and visibility are left as they
     * were.
     */
    public void bind(String url, int placeHolderColor, boolean showMusicTitle){
        mGoogleImageLoader.loadBitmap(url, mMusicArtView, placeHolderColor);
        if(showMusicTitle){
            mMusicTitleView.setText(url);
            mMusicTitleView.setVisibility(VISIBLE);
        }
    }

    public ImageView getMusicArtView() {
        return mMusicArtView;
    }
}
