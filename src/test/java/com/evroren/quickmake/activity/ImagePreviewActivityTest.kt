/*
 * Starts ImagePreviewActivity with an image list and a template JSON as extras. It then calls
 * ImagePreviewPlugin's channel on that activity's own Dart executor, checking that each getter
 * returns its extra unchanged and that an unknown method reports notImplemented.
 */
package com.evroren.quickmake.activity

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.evroren.quickmake.plugin.ImagePreviewPlugin
import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {

    /** The preview page gets the images and template the activity was started with, and nothing more. */
    @Test
    fun servesItsStartingImages() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity::class.java)
            .putStringArrayListExtra("images", arrayListOf("/sdcard/a.png", "/sdcard/b.png"))
            .putExtra("item_jsonstr", "{\"template_id\":7}")
        // Passing this executor to Dart.call sends the calls to the plugin registered on this
        // activity's engine.
        val dart = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
            .flutterEngine.dartExecutor

        val channel = ImagePreviewPlugin.CHANNEL
        assertEquals(listOf("/sdcard/a.png", "/sdcard/b.png"), Dart.call(channel, "images", null, dart).value)
        assertEquals("{\"template_id\":7}", Dart.call(channel, "item_jsonstr", null, dart).value)
        // delete is not a method the plugin answers, so the result kind is notImplemented.
        assertEquals("notImplemented", Dart.call(channel, "delete", null, dart).kind)
    }
}
