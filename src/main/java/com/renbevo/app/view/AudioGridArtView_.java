/*
 * Creates AudioGridArtView instances through build or through any of the three constructors, and
 * wires them up. Each constructor runs init_, which registers the view on its own notifier and
 * sets mImageLoader. onFinishInflate then inflates the grid layout into the view once and fires
 * onViewChanged, which assigns mAudioArtGridView. The build variants mirror the constructors and
 * call onFinishInflate themselves, so the returned view is ready for bind.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioGridArtView_
    extends AudioGridArtView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AudioGridArtView_(Context context) {
        super(context);
        init_();
    }

    public AudioGridArtView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AudioGridArtView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AudioGridArtView build(Context context) {
        AudioGridArtView_ instance = new AudioGridArtView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Guards against a second inflation, which would add the grid layout's children again;
        // super.onFinishInflate still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_audio_grid_art, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering, so the swap affects only this
        // view's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AudioGridArtView build(Context context, AttributeSet attrs) {
        AudioGridArtView_ instance = new AudioGridArtView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AudioGridArtView build(Context context, AttributeSet attrs, int defStyle) {
        AudioGridArtView_ instance = new AudioGridArtView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs after inflation; the grid field stays null until then.
     */
    public void onViewChanged(HasViews hasViews) {
        mAudioArtGridView = ((GridView) hasViews.findViewById(R.id.audioArtGridView));
    }
}
