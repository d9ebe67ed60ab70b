/*
 * AudioActionView subclass that supplies the shared music player and theme helper and finds the
 * action buttons. The constructor injects both singletons and registers this view with its own
 * notifier. On the first onFinishInflate the layout is inflated, the notifier calls onViewChanged,
 * and that sets the three buttons and the layout before calling onAfterViews.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renbevo.app.R;
import com.renbevo.app.service.MusicPlayer_;
import com.renbevo.app.util.ThemeUtil_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioActionView_
    extends AudioActionView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AudioActionView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly, since code-built views are not finished by an inflater;
     * without it onAfterViews never runs.
     */
    public static AudioActionView build(Context context) {
        AudioActionView_ instance = new AudioActionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_audio_action, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current only while registering, so the listener is tied to
        // this view; the prior notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMusicPlayer = MusicPlayer_.getInstance_(getContext());
        mThemeUtil = ThemeUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        mPlayAudioItemAction = ((ImageButton) hasViews.findViewById(R.id.playAudioItemAction));
        mAddAudioToPlaylistAction = ((ImageButton) hasViews.findViewById(R.id.addAudioToPlaylistAction));
        mActionItemLayout = ((LinearLayout) hasViews.findViewById(R.id.actionItemLayout));
        mAddAudioToQueueAction = ((ImageButton) hasViews.findViewById(R.id.addAudioToQueueAction));
        // Runs only after all four fields are assigned, so onAfterViews can use every button; it
        // runs once, on first inflation.
        onAfterViews();
    }
}
