/*
 * Wires MusicItemView's fields. The constructor runs init_, which fetches the ImageLoader bean and
 * registers this view with its own notifier. build then calls onFinishInflate to inflate the row
 * layout and trigger onViewChanged, which assigns the four child views that bind relies on.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MusicItemView_ extends MusicItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MusicItemView_(Context context) {
        super(context);
        init_();
    }

    public static MusicItemView build(Context context) {
        MusicItemView_ instance = new MusicItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Guarded so the layout is attached only once even if this method runs again; super is
        // still called every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_music_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier around the registration ties the listener to this
        // instance. The previous static notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public void onViewChanged(HasViews hasViews) {
        mAudioNameTextView = (TextView) hasViews.findViewById(R.id.audioNameTextView);
        mArtistNameTextView = (TextView) hasViews.findViewById(R.id.artistNameTextView);
        mAudioAlbumArtView = (ImageView) hasViews.findViewById(R.id.audioAlbumArtView);
        mAudioDurationTextView = (TextView) hasViews.findViewById(R.id.audioDurationTextView);
    }
}
