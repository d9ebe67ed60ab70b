/*
 * Gives each RecyclerView item an equal inset on all four sides, so two neighbouring items end up
 * two margins apart.
 */
package com.renbevo.app.libs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same margin on every side of every item.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int mMargin;

    public MarginDecoration(int margin) {
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are in pixels and are added around the child's own bounds.
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
