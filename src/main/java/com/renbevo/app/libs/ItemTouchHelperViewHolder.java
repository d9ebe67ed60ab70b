package com.renbevo.app.libs;

/**
 * A row told when the user picks it up for a drag and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
