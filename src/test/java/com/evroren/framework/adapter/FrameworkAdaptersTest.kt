/*
 * Robolectric tests for framework adapters, most run on a FragmentActivity built in setUp and
 * checked after the main looper has been idled. Items is a minimal BaseSelectLoadMoreAdapter of
 * three empty rows, used to exercise the selection modes and the selected-count messages sent to a
 * Handler. The other tests page fragments through FragmentListStateAdapter on a ViewPager2, bind
 * rows of ImageGridViewAdapter, and bind a share-menu row whose views come from RowActivity's
 * inflater.
 */
package com.evroren.framework.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evroren.framework.R
import com.evroren.framework.beans.MediaIdPathUrl
import com.evroren.framework.beans.ShareMenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FrameworkAdaptersTest {
    private lateinit var activity: FragmentActivity

    /**
     * Its rows are bare Views and binding does nothing, so only the base class's selection logic
     * is exercised; the item count is fixed at 3.
     */
    class Items(activity: FragmentActivity, mode: Int, handler: Handler?) :
        BaseSelectLoadMoreAdapter<String>(activity, RecyclerView(activity), mode, handler) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = 3
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Handler messages and fragment transactions are queued on the main looper, and the tests run
     * this before asserting so they have been processed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun selectModesTrackSelectionAndReportCounts() {
        val counts = mutableListOf<Int>()
        // Records each message's arg1, which the assertions below treat as the selected count
        // after each click.
        val handler = Handler(Looper.getMainLooper()) { counts.add(it.arg1); true }
        val adapter = Items(activity, BaseSelectLoadMoreAdapter.MODE_MULTIPLE, handler)
        // In multiple mode a click toggles, so clicking a, then b, then a again gives counts 1, 2
        // and 1 and leaves only b selected.
        adapter.SelectItemClickListener("a", 0).onClick(null)
        adapter.SelectItemClickListener("b", 1).onClick(null)
        adapter.SelectItemClickListener("a", 0).onClick(null)
        idle()
        assertEquals(listOf(1, 2, 1), counts)
        assertTrue(adapter.isSelected("b") && !adapter.isSelected("a"))

        adapter.setSelectMode(BaseSelectLoadMoreAdapter.MODE_SINGLE)
        // In single mode, choosing c drops b, so at most one item stays selected.
        adapter.SelectItemClickListener("c", 2).onClick(null)
        assertTrue(adapter.isSelected("c") && !adapter.isSelected("b"))

        // After switching to none and clicking, exactly one more message arrives with count 0, and
        // the selection is empty, c included.
        adapter.setSelectMode(BaseSelectLoadMoreAdapter.MODE_NONE)
        adapter.SelectItemClickListener("a", 0).onClick(null)
        idle()
        assertEquals(listOf(1, 2, 1, 0), counts)
        assertTrue(adapter.getSelectedItems().isEmpty() && !adapter.isSelected("c"))
    }

    @Test
    fun fragmentListStateAdapterPagesTheGivenFragments() {
        val fragments = listOf(Fragment(), Fragment())
        val pager = ViewPager2(activity)
        activity.setContentView(pager)
        // The adapter pages the very fragment instances it is given, which lets the test check
        // isAdded on them directly.
        val adapter = FragmentListStateAdapter(activity, fragments)
        pager.adapter = adapter
        idle()
        assertTrue(fragments[0].isAdded)
        pager.setCurrentItem(1, false)
        idle()
        assertTrue(fragments[1].isAdded)
        // a list of new fragments replaces the pages already made
        val replaced = listOf(Fragment(), Fragment())
        adapter.setFragments(replaced)
        adapter.notifyDataSetChanged()
        idle()
        assertTrue(replaced[1].isAdded && !fragments[1].isAdded)
    }

    @Test
    fun imageGridShowsDeletedPlaceholderAndVideoIcon() {
        // The second item's path is a real file under filesDir, while the first points at a path
        // with no file, which the adapter must show as deleted.
        val picture = java.io.File(activity.filesDir, "a.png").apply { writeBytes(ByteArray(1)) }
        val data = listOf(MediaIdPathUrl("1", "/no/such/file.png", "2"), MediaIdPathUrl("2", picture.path, "1"))
        val adapter = ImageGridViewAdapter(activity, data)
        val parent = FrameLayout(activity)
        val deleted = adapter.getView(0, null, parent)
        // Glide keeps its request as a tag on the target view, and the request's string form names
        // its model, which reveals that the deleted-image drawable was loaded in place of the
        // missing file.
        val request = deleted.findViewById<ImageView>(R.id.iv_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue(request.toString().contains("[model=${R.drawable.bg_image_deleted},"))
        assertEquals(View.VISIBLE, deleted.findViewById<View>(R.id.iv_ic_video).visibility)
        // the recycled row of a picture hides the icon again
        assertSame(deleted, adapter.getView(1, deleted, parent))
        assertEquals(View.GONE, deleted.findViewById<View>(R.id.iv_ic_video).visibility)
    }

    /** An activity whose inflater makes a share-menu row: a title and an icon. */
    class RowActivity : Activity() {
        /**
         * inflate ignores resource and root and always returns a new FrameLayout holding only the
         * two ids the test reads; cloneInContext hands back this same inflater.
         */
        override fun getLayoutInflater(): LayoutInflater = object : LayoutInflater(this) {
            override fun cloneInContext(newContext: Context?) = this
            override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View = FrameLayout(context).apply {
                addView(TextView(context).apply { id = R.id.tv_function_title })
                addView(ImageView(context).apply { id = R.id.iv_icon })
            }
        }
    }

    @Test
    fun shareMenuBindsTitleAndIconInAVisibleColour() {
        val items = listOf(ShareMenuItem("wx", "微信", android.R.drawable.ic_menu_share, "com.tencent.mm", null))
        val rows = Robolectric.buildActivity(RowActivity::class.java).setup().get()
        val row = ShareMenuIconGVAdapter(rows, 0, items).getView(0, null, FrameLayout(rows))
        val title = row.findViewById<TextView>(R.id.tv_function_title)
        assertEquals("微信", title.text.toString())
        // A colour of 0 is fully transparent, so a nonzero value shows the title text can be seen.
        assertNotEquals(0, title.currentTextColor)
        // Robolectric's drawable shadow records the resource id it was created from, which proves
        // the icon came from the item's resource.
        assertEquals(android.R.drawable.ic_menu_share, shadowOf(row.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
    }
}
