/*
 * View subclass that injects the image loader at construction and, on inflation, adds its own
 * layout and looks up the album-art image view. The constructors register this view with its
 * private notifier. onFinishInflate inflates once, then fires the notifier, which calls
 * onViewChanged to fill mAlbumArtImageView. The build factories call onFinishInflate themselves,
 * because a view made in code is never finished by a layout inflater.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumArtView_
    extends AlbumArtView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures repeated onFinishInflate calls inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AlbumArtView_(Context context) {
        super(context);
        init_();
    }

    public AlbumArtView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AlbumArtView build(Context context) {
        AlbumArtView_ instance = new AlbumArtView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_album_art, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, after the lookup on the first one, so the base class sees
        // mAlbumArtImageView already set.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current while registering, so the listener lands here and not
        // on an enclosing view's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mImageLoader = ImageLoader_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AlbumArtView build(Context context, AttributeSet attrs) {
        AlbumArtView_ instance = new AlbumArtView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mAlbumArtImageView = ((ImageView)hasViews.findViewById(R.id.albumArtImageView));
    }
}
