/*
 * Builds the image list as a screen would: a horizontal RecyclerView holding three items, with a
 * Handler that records the what and arg1 of every message it receives. The adapter's drag listener
 * forwards to the helper, which is declared before it exists and assigned afterwards. The tests
 * check the index labels, the messages sent by the tap menu, and that a long press drags, a move
 * swaps resources while ids stay in place, and releasing the drag renumbers the labels.
 */
package com.evroren.quickmake.adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.quickmake.activity.ImageItem
import com.evroren.quickmake.adapter.drag.DragStartListener
import com.evroren.quickmake.adapter.drag.SimpleItemTouchCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The image list as a screen joins it: RecyclerView, ImageListAdapter, ItemTouchHelper(SimpleItemTouchCallback). */
@RunWith(RobolectricTestRunner::class)
class ImageListAdapterTest {
    /**
     * Mixed local paths and a content uri, with ids a, b and c, so the move test can tell ids
     * apart from resources.
     */
    private val items = mutableListOf(ImageItem("a", "/sdcard/a.png"), ImageItem("b", "content://media/b"), ImageItem("c", "/sdcard/c.png"))
    /**
     * Each handler message, stored as what paired with arg1.
     */
    private val messages = mutableListOf<Pair<Int, Int>>()
    /**
     * Every action state passed to onSelectedChanged, in order.
     */
    private val states = mutableListOf<Int>()
    private lateinit var list: RecyclerView
    private lateinit var callback: SimpleItemTouchCallback

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // lateinit because the drag listener is created before the helper it calls. The helper
        // needs the callback, and the callback needs the adapter.
        lateinit var helper: ItemTouchHelper
        // Returning true marks each message as handled.
        val handler = Handler(Looper.getMainLooper()) { messages.add(it.what to it.arg1); true }
        val drag = object : DragStartListener {
            override fun startDrag(viewHolder: RecyclerView.ViewHolder) = helper.startDrag(viewHolder)
        }
        val adapter = ImageListAdapter(activity, items, drag, handler)
        // Subclassed only to record the action states; calling super keeps the callback's own
        // behaviour.
        callback = object : SimpleItemTouchCallback(adapter) {
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                states.add(actionState)
                super.onSelectedChanged(viewHolder, actionState)
            }
        }
        helper = ItemTouchHelper(callback)
        list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
        helper.attachToRecyclerView(list)
        activity.setContentView(list)
        // Lets layout and binding finish, so view holders exist for all three positions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun holder(position: Int) = list.findViewHolderForAdapterPosition(position) as ImageListAdapter.ImageViewHolder

    @Test
    fun bindShowsEachIndex() {
        // Labels are one-based: position 0 shows 1.
        assertEquals(listOf("1", "2", "3"), (0..2).map { holder(it).indexText.text.toString() })
    }

    @Test
    fun tapShowsMenuWhoseItemsSendCropOrReplaceWithPosition() {
        // The item at position 2 picks the first menu entry, and the item at position 1 picks the
        // second.
        for ((position, choice) in listOf(2 to 0, 1 to 1)) {
            holder(position).imageView.performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow
            val menuList = menu.listView!!
            assertEquals(listOf("裁剪", "替换"), (0 until menuList.adapter.count).map { menuList.adapter.getItem(it) })
            // performItemClick needs a row view, so the adapter builds one for the chosen entry.
            menuList.performItemClick(menuList.adapter.getView(choice, null, menuList), choice, choice.toLong())
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(menu.isShowing)
        }
        // what is the chosen entry and arg1 is the position, so crop at 2 gives 0 to 2 and replace
        // at 1 gives 1 to 1.
        assertEquals(listOf(0 to 2, 1 to 1), messages)
    }

    @Test
    fun longPressDragsMoveSwapsKeepingIdsAndDragEndRefreshes() {
        // A long click on the image starts a drag through the listener, so the first recorded
        // state is DRAG.
        holder(0).imageView.performLongClick()
        assertEquals(listOf(ItemTouchHelper.ACTION_STATE_DRAG), states)

        // Moving 0 onto 1 swaps the two resources while the ids keep their order. Position 0 keeps
        // id a but now holds b's uri.
        callback.onMove(list, holder(0), holder(1))
        assertEquals(listOf("content://media/b", "/sdcard/a.png", "/sdcard/c.png"), items.map { it.res })
        assertEquals(listOf("a", "b", "c"), items.map { it.id })
        // After the move, the holder now at position 0 still shows its old label 2; labels are not
        // redone while the drag lasts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", holder(0).indexText.text.toString())

        val now = SystemClock.uptimeMillis()
        // An ACTION_UP sent through the list ends the drag, and the helper then reports the IDLE
        // state.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ItemTouchHelper.ACTION_STATE_IDLE, states.last())
        // Once idle, the labels are renumbered 1, 2, 3 in the new order.
        assertEquals(listOf("1", "2", "3"), (0..2).map { holder(it).indexText.text.toString() })
    }
}
