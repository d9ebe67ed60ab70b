/*
 * Shows one audio entry as a row with its title, artist and formatted duration.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.util.AudioUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_audio_item)
public class AudioItemView extends RelativeLayout {

    @ViewById(R.id.artistNameTextView)
    TextView mArtistNameTextView;

    @ViewById(R.id.audioDurationTextView)
    TextView mAudioDurationTextView;

    @ViewById(R.id.audioNameTextView)
    TextView mAudioNameTextView;

    public AudioItemView(Context context) {
        super(context);
    }

    /**
     * The text view fields are assigned only after the view's layout is inflated, so call this on
     * an instance from AudioItemView_.build, as AudioListView does. The duration passes through
     * AudioUtil.msToMinutesWithSec before it is shown.
     */
    public void bind(AudioDetail audioDetail) {
        mAudioNameTextView.setText(audioDetail.getTitle());
        mArtistNameTextView.setText(audioDetail.getArtist());
        mAudioDurationTextView.setText(AudioUtil.msToMinutesWithSec(audioDetail.getDuration()));
    }
}
