/*
 * Base for compound views that inflate their own layout into themselves. Subclasses supply a
 * layout id and a hook that runs once the children exist. Inflation happens in onFinishInflate,
 * which layout inflation calls for the attribute constructors and the one-argument constructor
 * calls directly.
 */
package com.renbevo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {

    private boolean mAlreadyInflated = false;

    public BaseLinearLayout(Context context) {
        super(context);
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

        // The flag keeps the layout from being inflated twice if onFinishInflate runs again.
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
