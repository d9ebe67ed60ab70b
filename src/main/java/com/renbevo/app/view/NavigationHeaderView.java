/*
 * Navigation header showing the active track's title, artist and album art. Its views and loader
 * are set by NavigationHeaderView_, which must have inflated it before bind is called.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioDetail;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_navigation_header)
public class NavigationHeaderView extends RelativeLayout {
    @Bean
    ImageLoader mImageLoader;
    @ViewById(R.id.navigationHeaderArtView)
    ImageView mArtView;
    @ViewById(R.id.navigationHeaderTitle)
    TextView mTitle;
    @ViewById(R.id.navigationHeaderDescription)
    TextView mDescription;

    public NavigationHeaderView(Context context) {
        super(context);
    }

    /**
     * Can be called again whenever the active track changes. Each call overwrites both texts and
     * requests the art by album id.
     */
    public void bind(AudioDetail activeMusic) {
        mTitle.setText(activeMusic.getTitle());
        mDescription.setText(activeMusic.getArtist());
        mImageLoader.loadBitmap(activeMusic.getAlbumId(), mArtView, activeMusic.getTitle(), activeMusic.getPlaceHolderColor());
    }
}
