/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchListener. Moves and swipes are passed on
 * as binding-adapter positions, along with every action-state change. View holders that also
 * implement DragStateListener are told when they are selected and when their view is cleared. A
 * long press starts a drag, while swipe gestures by the user are turned off.
 */
package com.evroren.quickmake.adapter.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;

    public SimpleItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was accepted, so the listener must reorder
        // its own data to match the two positions.
        listener.onItemMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, counts as a start for the holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onDragStarted();
            }
        }
        listener.onActionStateChanged(actionState);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class resets the view before the holder is told the drag has ended.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragCleared();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags allow only left and right, while the up swipe flag matters only for a swipe
        // started in code, since isItemViewSwipeEnabled returns false.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
