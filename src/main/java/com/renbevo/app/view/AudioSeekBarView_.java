/*
 * Creates AudioSeekBarView instances from code or from layout attributes and wires them up. Each
 * constructor calls init_, which registers the view on its own notifier and sets mThemeUtil.
 * onFinishInflate inflates the seek bar layout into the view once and fires onViewChanged. That
 * callback assigns the duration text, progress text and seek bar fields, then calls onAfterViews,
 * so that method can use all three. The build methods call onFinishInflate themselves for views
 * made in code.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.util.ThemeUtil_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioSeekBarView_
    extends AudioSeekBarView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AudioSeekBarView_(Context context) {
        super(context);
        init_();
    }

    public AudioSeekBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AudioSeekBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AudioSeekBarView build(Context context) {
        AudioSeekBarView_ instance = new AudioSeekBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag stops a repeat call from inflating the layout a second time and from firing
        // onViewChanged, and with it onAfterViews, again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_audio_seek_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is swapped in just long enough to register the view, then the
        // earlier notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mThemeUtil = ThemeUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AudioSeekBarView build(Context context, AttributeSet attrs) {
        AudioSeekBarView_ instance = new AudioSeekBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AudioSeekBarView build(Context context, AttributeSet attrs, int defStyle) {
        AudioSeekBarView_ instance = new AudioSeekBarView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mAudioDurationText = ((TextView) hasViews.findViewById(R.id.audioDurationText));
        mAudioProgressText = ((TextView) hasViews.findViewById(R.id.audioProgressText));
        mAudioSeekBar = ((SeekBar) hasViews.findViewById(R.id.audioSeekBar));
        // Called only after all three fields above are assigned.
        onAfterViews();
    }
}
