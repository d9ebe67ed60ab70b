/*
 * Shows playback progress as elapsed time, a seek bar and total duration. After inflation the seek
 * bar is given a 0 to 100 range, set to zero and, on Lollipop and later, tinted with the theme's
 * accent. bind then writes both times as minutes and seconds, sets the bar from a percentage of
 * the duration and attaches the caller's listener.
 */
package com.renbevo.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.util.ExtraUtil;
import com.renbevo.app.util.ThemeUtil;

public class AudioSeekBarView extends BaseRelativeLayout {

    private TextView mAudioProgressText;

    private SeekBar mAudioSeekBar;

    private TextView mAudioDurationText;


    public AudioSeekBarView(Context context) {
        super(context);
    }


    public AudioSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_audio_seek_bar;
    }

    @Override
    protected void onAfterViews() {
        mAudioProgressText = (TextView) findViewById(R.id.audioProgressText);
        mAudioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
        mAudioDurationText = (TextView) findViewById(R.id.audioDurationText);
        // The range is fixed at 100 so the value from getProgressPercentage can be set directly as
        // progress.
        mAudioSeekBar.setMax(100);
        mAudioSeekBar.setProgress(0);
        setSeekBarColor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSeekBarColor() {
        // Tint lists exist only from API 21, so older versions keep the default colors. @TargetApi
        // only silences the lint check; this runtime test does the gating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAudioSeekBar.setThumbTintList(ThemeUtil.getAccentColorStateList(getContext()));
            mAudioSeekBar.setProgressTintList(ThemeUtil.getAccentColorStateList(getContext()));
        }
    }

    public void bind(int currentPosition, long songDuration, SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        mAudioProgressText.setText(ExtraUtil.msToMinutesWithSec(currentPosition));
        mAudioDurationText.setText(ExtraUtil.msToMinutesWithSec(songDuration));
        mAudioSeekBar.setProgress(ExtraUtil.getProgressPercentage(currentPosition, songDuration));
        mAudioSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }
}
