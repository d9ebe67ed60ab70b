/*
 * Search-result row for an album: bind shows the album art and the album and artist names.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioAlbum;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_album_search_item)
public class AlbumSearchItemView
    extends LinearLayout
{

    @ViewById(R.id.albumNameTextView)
    TextView mAlbumNameTextView;
    @ViewById(R.id.artistNameTextView)
    TextView mArtistNameTextView;
    @ViewById(R.id.audioAlbumArtView)
    ImageView mAudioAlbumArtView;
    @Bean
    ImageLoader mImageLoader;

    public AlbumSearchItemView(Context context) {
        super(context);
    }

    /**
     * Relies on the views and loader that AlbumSearchItemView_ fills in; with only this class's
     * constructor they stay null. Art is requested by album id, and the title and placeholder
     * colour are passed to the loader.
     */
    public void bind(final AudioAlbum audioAlbum) {
        mImageLoader.loadBitmap(audioAlbum.getId(), mAudioAlbumArtView, audioAlbum.getTitle(), audioAlbum.getPlaceHolderColor());
        mAlbumNameTextView.setText(audioAlbum.getTitle());
        mArtistNameTextView.setText(audioAlbum.getArtist());
    }
}
