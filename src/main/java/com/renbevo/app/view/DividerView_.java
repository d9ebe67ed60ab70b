/*
 * Creates DividerView instances from code or from layout attributes, for example the separators
 * that AudioListView puts between rows. Each constructor runs init_. onFinishInflate inflates the
 * dotted divider layout into the view once and then notifies the view's own notifier. No field or
 * listener is bound here, so inflating the layout is the only setup. The four build variants match
 * the four constructors and call onFinishInflate, so a view made in code gets its layout.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renbevo.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DividerView_
    extends DividerView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DividerView_(Context context) {
        super(context);
        init_();
    }

    public DividerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DividerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DividerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DividerView build(Context context) {
        DividerView_ instance = new DividerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Inflation happens once however many times this is called, so the divider's children are
        // never added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dotted_divider, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in and straight back, with nothing registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DividerView build(Context context, AttributeSet attrs) {
        DividerView_ instance = new DividerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DividerView build(Context context, AttributeSet attrs, int defStyle) {
        DividerView_ instance = new DividerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DividerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DividerView_ instance = new DividerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }
}
