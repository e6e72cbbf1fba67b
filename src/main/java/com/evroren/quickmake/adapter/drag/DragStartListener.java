/*
 * Callback through which a list row asks to start a drag.
 */
package com.evroren.quickmake.adapter.drag;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {

    void startDrag(RecyclerView.ViewHolder viewHolder);

}
