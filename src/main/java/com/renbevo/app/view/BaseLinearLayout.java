/*
 * Base for LinearLayout views that inflate their own layout into themselves. Subclasses name the
 * layout in getLayoutId and look up their children in onAfterViews, which runs once, right after
 * inflation.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {
    private boolean mAlreadyInflated;

    public BaseLinearLayout(Context context) {
        super(context);
        // Construction from code does not call onFinishInflate, so it is called here. This runs
        // getLayoutId and onAfterViews before the subclass's field initializers and constructor
        // body.
        onFinishInflate();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {

        // May be called both from the code constructor and from XML inflation; inflate only once.
        if (!mAlreadyInflated) {
            mAlreadyInflated = true;
            inflate(getContext(), getLayoutId(), this);
            onAfterViews();
        }

        super.onFinishInflate();
    }

    protected abstract int getLayoutId();

    protected abstract void onAfterViews();
}
