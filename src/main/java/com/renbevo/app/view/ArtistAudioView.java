/*
 * Artist section showing the artist image, name, song count and the artist's song list. bind wires
 * clicks from the list and from the image to an ArtistItemCallback, adding the bound ArtistAudio
 * to each report. The views and image loader must be filled in by ArtistAudioView_ before bind is
 * called.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader;
import com.renbevo.app.model.ArtistAudio;
import com.renbevo.app.model.AudioDetail;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_artist_audio)
public class ArtistAudioView
    extends LinearLayout
{

    @ViewById(R.id.artistImageView)
    ImageView mArtistImageView;
    @ViewById(R.id.artistNameTextView)
    TextView mArtistNameTextView;
    @ViewById(R.id.audioListView)
    AudioListView mAudioListView;
    @Bean
    GoogleImageLoader mGoogleImageLoader;
    @ViewById(R.id.numberOfItemsView)
    TextView mNumberOfItemsView;

    public ArtistAudioView(Context context) {
        super(context);
    }

    /**
     * Each call replaces the list and image listeners, so a reused view reports only the most
     * recently bound artist. Images are looked up by artist name, with a placeholder colour.
     */
    public void bind(final ArtistAudio artistAudio, final ArtistItemCallback callback) {
        mGoogleImageLoader.loadBitmap(artistAudio.getArtist(), mArtistImageView, artistAudio.getPlaceHolderColor());
        mArtistNameTextView.setText(artistAudio.getArtist());
        List<AudioDetail> list = artistAudio.getSongs();
        // The count is the size of the song list, e.g. three songs show "3". A null list fails
        // here.
        mNumberOfItemsView.setText(Integer.toString(list.size()));
        // Forwards a list click together with the artist it belongs to.
        mAudioListView.bind(list, new AudioListView.AudioListViewCallback() {


            public void onItemClicked(View view, AudioDetail audiodetail) {
                callback.onArtistItemClicked(view, artistAudio, audiodetail);
            }
        }
        );
        mArtistImageView.setOnClickListener(new android.view.View.OnClickListener() {


            public void onClick(View view) {
                callback.onArtistDetailClicked(artistAudio, mArtistImageView);
            }
        }
        );
    }



    /**
     * Receiver for the two kinds of click; the detail callback also gets the image view that was
     * clicked.
     */
    public static abstract class ArtistItemCallback
    {

        public abstract void onArtistDetailClicked(ArtistAudio artistaudio, ImageView imageview);

        public abstract void onArtistItemClicked(View view, ArtistAudio artistaudio, AudioDetail audiodetail);
    }

}
