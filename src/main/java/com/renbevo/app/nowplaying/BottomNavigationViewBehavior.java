/*
 * Hides a BottomNavigationView by sliding it down while vertical nested scrolling moves content
 * down, and slides it back up when content scrolls up. The bar's height is recorded at each layout
 * and used as the slide distance. Each scroll step starts a short translation animation toward one
 * of two fixed offsets.
 */
package com.renbevo.app.nowplaying;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    private static final long AUTO_SCROLL_DURATION = 200L;
    /**
     * Set in onLayoutChild, so it stays 0 until the first layout and a slide-down before then does
     * not move the bar.
     */
    private int height;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Only purely vertical scrolls are accepted, so horizontal nested scrolls never reach
        // onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Direction comes from the distance the scrolling view consumed; 0, such as at the end of
        // a list where nothing moved, leaves the bar where it is.
        if (dyConsumed > 0) {
            slideDown(child);
        } else if (dyConsumed < 0) {
            slideUp(child);
        }
    }

    private void slideUp(BottomNavigationView child) {
        // The ViewPropertyAnimator starts on its own without start(), and a new translationY
        // target replaces one still running, so quick direction changes retarget instead of
        // queueing.
        child.clearAnimation();
        child.animate()
                .translationY(0)
                .setDuration(AUTO_SCROLL_DURATION);
    }

    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        child.animate()
                .translationY(height)
                .setDuration(AUTO_SCROLL_DURATION);
    }


}
