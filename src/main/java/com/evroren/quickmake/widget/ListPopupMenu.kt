/*
 * Wraps ListPopupWindow. Each call to show sets the adapter, anchor, size and listener again, then
 * opens the popup.
 */
package com.evroren.quickmake.widget

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

/**
 * A drop-down menu of text items anchored on a view, the given width and height; the chosen item
 * closes the menu and goes to the listener. The host's window is taken but not needed.
 */
class ListPopupMenu(
    private val context: Context,
    window: Window,
    private val anchor: View,
    private val items: List<String>,
    private val width: Int,
    private val height: Int,
    private val listener: AdapterView.OnItemClickListener
) {
    /**
     * One popup for each menu, reused by every call to show.
     */
    private val popup = ListPopupWindow(context)

    fun show() {
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items))
        popup.anchorView = anchor
        popup.width = width
        popup.height = height
        // Modal, so a touch outside closes the popup instead of reaching the views below.
        popup.isModal = true
        // The popup is dismissed first, so the menu is gone whatever the listener does.
        popup.setOnItemClickListener { parent, view, position, id ->
            popup.dismiss()
            listener.onItemClick(parent, view, position, id)
        }
        popup.show()
    }
}
