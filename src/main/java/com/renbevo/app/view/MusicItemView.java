/*
 * List row for one audio track. bind fills the album art, title, artist and a formatted duration,
 * and attaches a click listener that forwards the view and its AudioDetail to a
 * MusicItemViewCallback supplied by the caller. The fields are assigned by MusicItemView_, so bind
 * is only usable after that subclass has inflated the layout.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.util.AudioUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_music_item)
public class MusicItemView extends RelativeLayout {
    @Bean
    ImageLoader mImageLoader;
    @ViewById(R.id.audioNameTextView)
    TextView mAudioNameTextView;
    @ViewById(R.id.artistNameTextView)
    TextView mArtistNameTextView;
    @ViewById(R.id.audioAlbumArtView)
    ImageView mAudioAlbumArtView;
    @ViewById(R.id.audioDurationTextView)
    TextView mAudioDurationTextView;

    public MusicItemView(Context context) {
        super(context);
    }

    public void bind(final AudioDetail audioDetail, final MusicItemViewCallback callback) {
        // Art is looked up by album id rather than by track, with the title and placeholder color
        // passed along to the loader.
        mImageLoader.loadBitmap(audioDetail.getAlbumId(), mAudioAlbumArtView, audioDetail.getTitle(), audioDetail.getPlaceHolderColor(), true);
        mAudioNameTextView.setText(audioDetail.getTitle());
        mArtistNameTextView.setText(audioDetail.getArtist());
        mAudioDurationTextView.setText(AudioUtil.msToMinutesWithSec(audioDetail.getDuration()));
        // Each bind replaces the previous listener, so a reused row reports the track it was last
        // bound to. With a null callback, clicks are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMusicItemClicked(MusicItemView.this, audioDetail);
                }
            }
        });
    }

    public static abstract class MusicItemViewCallback {
        public abstract void onMusicItemClicked(View view, AudioDetail audioDetail);
    }
}
