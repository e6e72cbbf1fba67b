/*
 * Implemented by view holders that react when a drag starts and ends.
 */
package com.evroren.quickmake.adapter.drag;

public interface DragStateListener {

    void onDragStarted();

    void onDragCleared();

}
