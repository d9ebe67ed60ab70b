/*
 * Creates a HorizontalMusicView from code with both image loaders filled in and its image and
 * title fields bound. The constructor runs init_, which registers the view on its own notifier and
 * sets mGoogleImageLoader and mImageLoader. build then calls onFinishInflate, which inflates the
 * layout once and fires onViewChanged to look up the art and title views. Both bind methods need
 * those fields, so use an instance returned by build.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader_;
import com.renbevo.app.loader.ImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HorizontalMusicView_
    extends HorizontalMusicView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HorizontalMusicView_(Context context) {
        super(context);
        init_();
    }

    public static HorizontalMusicView build(Context context) {
        HorizontalMusicView_ instance = new HorizontalMusicView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag stops a repeat call from inflating the layout's children a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_recent_music, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Only this view's notifier is in place while the view registers; the old one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGoogleImageLoader = GoogleImageLoader_.getInstance_(getContext());
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        mMusicArtView = ((ImageView) hasViews.findViewById(R.id.musicArtView));
        mMusicTitleView = ((TextView) hasViews.findViewById(R.id.musicTitleView));
    }
}
