/*
 * Receives row moves, swipes and touch action-state changes from a callback.
 */
package com.evroren.quickmake.adapter.drag;

public interface ItemTouchListener {

    void onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(int position);

    void onActionStateChanged(int actionState);

}
