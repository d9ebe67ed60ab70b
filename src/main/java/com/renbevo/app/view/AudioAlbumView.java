/*
 * Album section showing the album art, title, song count and the album's song list. bind sends
 * list clicks and clicks on the art area to an AudioAlbumItemCallback, adding the bound AudioAlbum
 * to each report. The views and loader must already be set before bind is called.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioAlbum;
import com.renbevo.app.model.AudioDetail;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_audio_album)
public class AudioAlbumView
    extends LinearLayout
{

    @ViewById(R.id.albumImageLayout)
    RelativeLayout mAlbumImageLayout;
    @ViewById(R.id.albumImageView)
    ImageView mAlbumImageView;
    @ViewById(R.id.audioListView)
    AudioListView mAudioListView;
    @ViewById(R.id.albumNameTextView)
    TextView mAudioNameTextView;
    @Bean
    ImageLoader mImageLoader;
    @ViewById(R.id.numberOfItemsView)
    TextView mNumberOfItemsView;

    public AudioAlbumView(Context context) {
        super(context);
    }

    /**
     * Each call replaces both listeners, so a reused view reports only the latest album. Art is
     * requested by album id, and the title and placeholder colour are passed to the loader.
     */
    public void bind(final AudioAlbum audioAlbum, final AudioAlbumItemCallback callback) {
        mImageLoader.loadBitmap(audioAlbum.getId(), mAlbumImageView, audioAlbum.getTitle(), audioAlbum.getPlaceHolderColor());
        mAudioNameTextView.setText(audioAlbum.getTitle());
        // Shows getNumberSongs(), not the size of the list handed to the list view; for example,
        // 10 shows "10".
        mNumberOfItemsView.setText(Integer.toString(audioAlbum.getNumberSongs()));
        // Forwards a list click together with the album it belongs to.
        mAudioListView.bind(audioAlbum.getSongs(), new AudioListView.AudioListViewCallback() {


            public void onItemClicked(View view, AudioDetail audiodetail) {
                callback.onAlbumItemClicked(view, audioAlbum, audiodetail);
            }
        }
        );
        // The click area is the whole image layout, but the callback receives the inner image
        // view.
        mAlbumImageLayout.setOnClickListener(new android.view.View.OnClickListener() {


            public void onClick(View view) {
                callback.onAlbumDetailClicked(audioAlbum, mAlbumImageView);
            }
        }
        );
    }



    /**
     * Receiver for the two kinds of click. The detail callback also gets the album image view, so
     * it can use the art that is on screen.
     */
    public static abstract class AudioAlbumItemCallback
    {

        public abstract void onAlbumDetailClicked(AudioAlbum audioalbum, ImageView imageview);

        public abstract void onAlbumItemClicked(View view, AudioAlbum audioalbum, AudioDetail audiodetail);
    }

}
