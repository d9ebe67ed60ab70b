/*
 * ArtistSearchItemView subclass that supplies the image loader and the three views that bind
 * reads. The constructor registers this view with its own notifier. The first onFinishInflate adds
 * the row layout and fires the notifier, whose callback onViewChanged looks up the views by id.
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

public final class ArtistSearchItemView_
    extends ArtistSearchItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Only the first onFinishInflate inflates; later calls go straight to the base method.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArtistSearchItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Finishes inflation itself because no inflater does so for a row built in code.
     */
    public static ArtistSearchItemView build(Context context) {
        ArtistSearchItemView_ instance = new ArtistSearchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_artist_search_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this view's notifier current so that registration attaches here, then
        // restores the one that was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGoogleImageLoader = GoogleImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        mAlbumCountView = ((TextView) hasViews.findViewById(R.id.albumCountView));
        mArtistArtView = ((ImageView) hasViews.findViewById(R.id.artistArtView));
        mArtistNameTextView = ((TextView) hasViews.findViewById(R.id.artistNameTextView));
    }
}
