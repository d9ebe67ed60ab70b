/*
 * ArtistAudioView subclass that supplies the image loader and the four views used by bind. The
 * constructor registers this view with its own notifier. The first onFinishInflate inflates the
 * layout into this view, then the notifier calls onViewChanged to look the views up by id.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArtistAudioView_
    extends ArtistAudioView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArtistAudioView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly, since a view made in code is never finished by an inflater;
     * bind works only after this.
     */
    public static ArtistAudioView build(Context context) {
        ArtistAudioView_ instance = new ArtistAudioView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_artist_audio, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's own notifier is
        // swapped in first and the previous one is put back after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGoogleImageLoader = GoogleImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * AudioListView is cast here, so the layout's audioListView entry must be that type or the
     * cast fails.
     */
    public void onViewChanged(HasViews hasViews) {
        mAudioListView = ((AudioListView) hasViews.findViewById(R.id.audioListView));
        mArtistImageView = ((ImageView) hasViews.findViewById(R.id.artistImageView));
        mArtistNameTextView = ((TextView) hasViews.findViewById(R.id.artistNameTextView));
        mNumberOfItemsView = ((TextView) hasViews.findViewById(R.id.numberOfItemsView));
    }
}
