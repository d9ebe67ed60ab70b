/*
 * Base for RelativeLayout views that inflate their own layout into themselves. getLayoutId names
 * that layout, and onAfterViews, run once after inflation, finds the children.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout {
    private boolean mAlreadyInflated;

    public BaseRelativeLayout(Context context) {
        super(context);
        // Construction from code never calls onFinishInflate, so it is called here, while the
        // subclass's fields have not yet been set by their initializers.
        onFinishInflate();
    }

    public BaseRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {

        // May be called both from the code constructor and from XML inflation; inflate only once.
        if (!mAlreadyInflated) {
            mAlreadyInflated = true;
            // Passing this as the root attaches the layout's views as children of this view.
            inflate(getContext(), getLayoutId(), this);
            onAfterViews();
        }

        super.onFinishInflate();
    }

    protected abstract int getLayoutId();

    protected abstract void onAfterViews();
}
