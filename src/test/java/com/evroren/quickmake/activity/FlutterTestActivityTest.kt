/*
 * Checks how FlutterTestActivity swaps fragments in its fl container. Its private addFragment is
 * called by reflection, and each call hides the fragment currently showing and shows the given
 * one, whether that fragment is new or was added before. Pending transactions are executed after
 * each call so that the hidden flags can be read.
 */
package com.evroren.quickmake.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evroren.quickmake.R
import io.flutter.facade.Flutter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterTestActivityTest {

    /** The buy_page fragment shows in fl; a second fragment hides it, and adding it again shows it. */
    @Test
    fun showsBuyPageAndSwitchesFragments() {
        val activity = Robolectric.buildActivity(FlutterTestActivity::class.java).setup().get()
        val buyPage = activity.supportFragmentManager.findFragmentById(R.id.fl)!!
        // The fragment's view is a TextView showing its route, which is how the test tells the
        // fragments apart.
        assertEquals("buy_page", (buyPage.view as TextView).text)

        // addFragment is private, so it is looked up with its exact parameter types and made
        // accessible before it is invoked.
        val addFragment = FlutterTestActivity::class.java
            .getDeclaredMethod("addFragment", Int::class.java, Fragment::class.java)
            .apply { isAccessible = true }
        val other = Flutter.createFragment("other")
        addFragment.invoke(activity, R.id.fl, other)
        // Fragment transactions are committed asynchronously; executing them now makes isHidden
        // reflect the call.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(buyPage.isHidden)
        assertTrue(other.isAdded && !other.isHidden)

        // Passing the buy_page fragment again shows it and hides the other fragment.
        addFragment.invoke(activity, R.id.fl, buyPage)
        activity.supportFragmentManager.executePendingTransactions()
        assertFalse(buyPage.isHidden)
        assertTrue(other.isHidden)
    }
}
