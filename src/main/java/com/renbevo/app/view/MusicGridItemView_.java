/*
 * Wires MusicGridItemView's fields through AndroidAnnotations. Each constructor runs init_, which
 * gets the two loader beans and registers this view for view-change callbacks. onFinishInflate
 * then inflates the layout once and triggers onViewChanged, which looks up the art and title
 * views. Either build method constructs and inflates in one step, while a view inflated from XML
 * reaches onFinishInflate through the framework instead.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.GoogleImageLoader_;
import com.renbevo.app.loader.ImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MusicGridItemView_ extends MusicGridItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MusicGridItemView_(Context context) {
        super(context);
        init_();
    }

    public MusicGridItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MusicGridItemView build(Context context) {
        MusicGridItemView_ instance = new MusicGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag makes repeated calls inflate only once, because a second inflate into this view
        // would attach a second copy of the layout.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_music_grid_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own so that the listener
        // registration lands on it. The previous notifier is then restored, which keeps the
        // registrations of views built around this one separate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        mGoogleImageLoader = GoogleImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static MusicGridItemView build(Context context, AttributeSet attrs) {
        MusicGridItemView_ instance = new MusicGridItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mMusicArtView = (ImageView) hasViews.findViewById(R.id.musicGridArtView);
        mMusicTitleView = (TextView) hasViews.findViewById(R.id.musicGridTitleView);
    }
}
