package com.renbevo.app.libs;

/**
 * An adapter whose rows the user can drag to another place or swipe away.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
