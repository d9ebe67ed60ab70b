/*
 * Wires a PlaylistItemView. init_ obtains the ThemeUtil and ImageLoader beans and registers this
 * view on its own notifier, and build constructs the view, then inflates the playlist row layout.
 * The notification from onFinishInflate lands in onViewChanged, which assigns the name, artist and
 * duration texts, the album art, the coordinator layout and the root layout. Those fields stay
 * null until then.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader_;
import com.renbevo.app.util.ThemeUtil_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaylistItemView_ extends PlaylistItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlaylistItemView_(Context context) {
        super(context);
        init_();
    }

    public static PlaylistItemView build(Context context) {
        PlaylistItemView_ instance = new PlaylistItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Only the first call inflates; the flag stops a second copy of the layout from being
        // attached if the method is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_playlist_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is saved and restored so that this view's registration goes
        // to its own notifier. It then cannot leak into whichever view is being built around it.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mThemeUtil = ThemeUtil_.getInstance_(getContext());
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public void onViewChanged(HasViews hasViews) {
        mAudioNameTextView = (TextView) hasViews.findViewById(R.id.audioNameTextView);
        mAudioAlbumArtView = (ImageView) hasViews.findViewById(R.id.audioAlbumArtView);
        mCoordinatorLayout = (CoordinatorLayout) hasViews.findViewById(R.id.musicCoordinatorLayout);
        mRootLayout = (LinearLayout) hasViews.findViewById(R.id.rootLayout);
        mArtistNameTextView = (TextView) hasViews.findViewById(R.id.artistNameTextView);
        mAudioDurationTextView = (TextView) hasViews.findViewById(R.id.audioDurationTextView);
    }
}
