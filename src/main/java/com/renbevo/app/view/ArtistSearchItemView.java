/*
 * Search-result row for an artist, showing the artist image, name and a formatted count.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader;
import com.renbevo.app.model.ArtistAudio;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_artist_search_item)
public class ArtistSearchItemView
    extends LinearLayout
{

    @ViewById(R.id.albumCountView)
    TextView mAlbumCountView;
    @ViewById(R.id.artistArtView)
    ImageView mArtistArtView;
    @ViewById(R.id.artistNameTextView)
    TextView mArtistNameTextView;
    @Bean
    GoogleImageLoader mGoogleImageLoader;

    public ArtistSearchItemView(Context context) {
        super(context);
    }

    /**
     * Relies on the views and loader filled in by ArtistSearchItemView_. The image is looked up by
     * artist name.
     */
    public void bind(final ArtistAudio artistAudio) {
        mGoogleImageLoader.loadBitmap(artistAudio.getArtist(), mArtistArtView, artistAudio.getPlaceHolderColor());
        mArtistNameTextView.setText(artistAudio.getArtist());
        // The format argument is the size of getSongs() as a decimal string; for example, a list
        // of 12 entries passes "12".
        mAlbumCountView.setText(getResources().getString(R.string.number_of_album, new Object[] {
            String.valueOf(artistAudio.getSongs().size())
        }));
    }
}
