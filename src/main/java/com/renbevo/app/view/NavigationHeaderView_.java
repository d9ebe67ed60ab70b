/*
 * Wires NavigationHeaderView's fields. init_, run from the constructor, supplies the ImageLoader
 * bean and registers this view for view-change callbacks. build then inflates the header layout
 * through onFinishInflate, whose notification reaches onViewChanged to assign the art, title and
 * description views.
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

public final class NavigationHeaderView_ extends NavigationHeaderView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static NavigationHeaderView build(Context context) {
        NavigationHeaderView_ instance = new NavigationHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Inflation happens at most once per instance; without the flag, a repeated call would
        // attach the header layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_navigation_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier, which is made current only for these
        // lines, so the later notifyViewChanged calls back this view alone.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public void onViewChanged(HasViews hasViews) {
        mArtView = (ImageView) hasViews.findViewById(R.id.navigationHeaderArtView);
        mDescription = (TextView) hasViews.findViewById(R.id.navigationHeaderDescription);
        mTitle = (TextView) hasViews.findViewById(R.id.navigationHeaderTitle);
    }
}
