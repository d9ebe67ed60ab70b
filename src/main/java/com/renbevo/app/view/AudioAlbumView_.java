/*
 * Builds an AudioAlbumView from code, fills in its image loader and binds its child view fields
 * once its layout is inflated. The constructor runs init_, which registers the view as a listener
 * on its own notifier and sets mImageLoader. build then calls onFinishInflate, which inflates the
 * album layout into the view and fires onViewChanged to look up the five child views.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioAlbumView_
    extends AudioAlbumView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AudioAlbumView_(Context context) {
        super(context);
        init_();
    }

    public static AudioAlbumView build(Context context) {
        AudioAlbumView_ instance = new AudioAlbumView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag lets the layout be inflated only once, so a repeat call, from build or
        // elsewhere, does not add a second copy of the layout's children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_audio_album, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below lands on it, then puts the
        // previous one back so other views being set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        mAlbumImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.albumImageLayout));
        mAudioListView = ((AudioListView) hasViews.findViewById(R.id.audioListView));
        mNumberOfItemsView = ((TextView) hasViews.findViewById(R.id.numberOfItemsView));
        mAlbumImageView = ((ImageView) hasViews.findViewById(R.id.albumImageView));
        mAudioNameTextView = ((TextView) hasViews.findViewById(R.id.albumNameTextView));
    }
}
