/*
 * Extends IndicatorView with a notifier that reports the view as ready once its content is in
 * place. Both build factories construct the view and call onFinishInflate directly, because a view
 * created in code gets no inflate callback. The alreadyInflated_ flag keeps the notification to a
 * single call even when the framework also calls onFinishInflate.
 */
package com.renbevo.app.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndicatorView_
    extends IndicatorView
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    private void init_() {
        // Installs this view's notifier and restores the previous one at once. Nothing registers
        // with it in between, so the swap leaves the global notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IndicatorView build(Context context, AttributeSet attrs) {
        IndicatorView_ instance = new IndicatorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public IndicatorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Only the first call sends the notification; every call still reaches the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public IndicatorView_(Context context) {
        super(context);
        init_();
    }

    public static IndicatorView build(Context context) {
        IndicatorView_ instance = new IndicatorView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
