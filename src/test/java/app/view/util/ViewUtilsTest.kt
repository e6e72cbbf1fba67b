/*
 * Robolectric tests for two ViewUtils helpers: one wires a click listener to several ids under a
 * root, the other watches an EditText and shows a toast when its text leaves a number range.
 */
package app.view.util

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun setClickListenersSkipsMissingIds() {
        val root = LinearLayout(context)
        val a = View(context).apply { id = 11 }
        val b = View(context).apply { id = 12 }
        root.addView(a); root.addView(b)
        val clicked = mutableListOf<Int>()
        // Id 99 has no view under root; the call must skip it and still wire 12, so the clicks
        // record 11 and then 12.
        ViewUtils.setClickListeners(root, View.OnClickListener { clicked.add(it.id) }, 11, 99, 12)
        a.performClick(); b.performClick()
        assertEquals(listOf(11, 12), clicked)
    }

    @Test
    fun rangeWatcherToastsOutOfRangeOnly() {
        val edit = EditText(context)
        ViewUtils.addRangeWatcher(context, edit, 1, 10)
        edit.setText("10")
        // Neither the upper bound 10 nor an empty field raises a toast, so the range is inclusive
        // and clearing the field is allowed.
        edit.setText("")
        assertNull(ShadowToast.getTextOfLatestToast())
        edit.setText("11")
        assertEquals("有效范围1-10", ShadowToast.getTextOfLatestToast())
        // text that is no int warns too
        edit.setText("-")
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
