/*
 * Robolectric tests for BackFragmentActivity and two of its subclasses, which take a fragment
 * class name from an intent extra and show that fragment in activity_framelayout. intentFor builds
 * the launching intent and adds the class name only when one is given, and shown returns the one
 * visible fragment in that container. The tests cover handing extras and the title to the
 * fragment, swapping fragments on a new intent, hiding the title, and finishing when no class name
 * arrives.
 */
package com.evroren.framework.fragment

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.evroren.framework.R
import com.evroren.framework.constants.IntentExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackFragmentActivityTest {
    class FirstFragment : Fragment()
    class SecondFragment : Fragment()

    private fun intentFor(cls: Class<*>, fragment: Class<*>?) =
        Intent(RuntimeEnvironment.getApplication(), cls).apply {
            if (fragment != null) putExtra(IntentExtras.EXTRA_FRAGMENT_CLASS_NAME, fragment.name)
        }

    private fun shown(activity: BackFragmentActivity): Fragment =
        activity.supportFragmentManager.fragments.single { it.id == R.id.activity_framelayout && !it.isHidden }

    @Test
    fun showsFragmentWithExtrasAndTitleThenSwapsOnNewIntent() {
        val intent = intentFor(BackFragmentActivity::class.java, FirstFragment::class.java)
            .putExtra(IntentExtras.EXTRA_TITLE, "标题").putExtra("id", 7)
        val controller = Robolectric.buildActivity(BackFragmentActivity::class.java, intent).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val first = shown(activity)
        assertTrue(first is FirstFragment)
        // The id 7 put on the intent is read back from the fragment's arguments, so the intent's
        // extras reach the fragment as its arguments.
        assertEquals(7, first.requireArguments().getInt("id"))
        assertEquals("标题", activity.supportActionBar!!.title)

        // After newIntent the earlier fragment is hidden instead of removed, and shown finds the
        // new fragment as the only visible one.
        controller.newIntent(intentFor(BackFragmentActivity::class.java, SecondFragment::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(activity) is SecondFragment)
        assertTrue(first.isHidden)
    }

    @Test
    fun subclassesHideTitleOrFinishWithoutClassName() {
        val hidden = intentFor(ViewCacheActivity::class.java, FirstFragment::class.java)
            .putExtra(IntentExtras.EXTRA_HIDE_TITLE, true)
        val activity = Robolectric.buildActivity(ViewCacheActivity::class.java, hidden).setup().get()
        assertFalse(activity.supportActionBar!!.isShowing)
        assertFalse(activity.isFinishing)

        val none = intentFor(ViewCacheFragmentActivity::class.java, null)
        // Launched with no fragment class name, this subclass must already be finishing once setup
        // returns.
        assertTrue(Robolectric.buildActivity(ViewCacheFragmentActivity::class.java, none).setup().get().isFinishing)
    }
}
