/*
 * Checks that ImagePreviewFragment, added to a host activity, shows its first newInstance argument
 * in tv_text. It also checks that the fragment passes a delivered Uri to the host through
 * OnUriSelectedListener.
 */
package com.zhihu.matisse.ui.imagepreview

import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zhihu.matisse.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImagePreviewFragmentTest {
    /**
     * Host records each Uri in order, so the test can compare the whole list.
     */
    class Host : FragmentActivity(), ImagePreviewFragment.OnUriSelectedListener {
        val uris = mutableListOf<Uri>()
        override fun onUriSelected(uri: Uri) { uris.add(uri) }
    }

    @Test
    fun showsParam1AndHandsUriToHost() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = ImagePreviewFragment.newInstance("first", "second")
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertEquals("first", fragment.requireView().findViewById<TextView>(R.id.tv_text).text.toString())
        fragment.deliverUri(Uri.parse("content://media/1"))
        assertEquals(listOf(Uri.parse("content://media/1")), host.uris)
    }
}
