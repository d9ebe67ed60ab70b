/*
 * AlbumSearchItemView subclass that supplies the row's image loader and view fields. The
 * constructor registers this view with its own notifier and fetches the shared loader. On the
 * first onFinishInflate the row layout is inflated into this view and the notifier calls
 * onViewChanged, which sets the three views bind needs.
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

public final class AlbumSearchItemView_
    extends AlbumSearchItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so later onFinishInflate calls skip adding the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AlbumSearchItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a row built in code has no inflater to do it; without
     * this call the fields stay null.
     */
    public static AlbumSearchItemView build(Context context) {
        AlbumSearchItemView_ instance = new AlbumSearchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_album_search_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just for registration, then restores whatever was current,
        // so nesting does not mix up listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Called once after inflation; each id must exist in the layout or the field becomes null.
     */
    public void onViewChanged(HasViews hasViews) {
        mAudioAlbumArtView = ((ImageView) hasViews.findViewById(R.id.audioAlbumArtView));
        mArtistNameTextView = ((TextView) hasViews.findViewById(R.id.artistNameTextView));
        mAlbumNameTextView = ((TextView) hasViews.findViewById(R.id.albumNameTextView));
    }
}
