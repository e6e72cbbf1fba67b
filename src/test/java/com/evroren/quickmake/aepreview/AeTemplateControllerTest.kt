/*
 * Tests AeTemplateController with templates generated by VideoTemplate. load fills the
 * controller's shared fields (the template parsed from JSON, the root folder and the replacement
 * paths) and calls initTemplate, whose listener must report true once the main looper runs. The
 * tests then read the parsed layers, export with a watermark and read the sizing recorded in the
 * output, and show that a failed export does not block the next one. The fields persist between
 * calls, so each test sets every field it relies on.
 */
package com.evroren.quickmake.aepreview

import android.app.Activity
import android.os.Looper
import com.evroren.quickmake.listener.ExportCallback
import com.evroren.quickmake.listener.FlagListener
import com.evroren.quickmake.model.QMTemplateItem
import com.evroren.quickmake.testing.VideoTemplate
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AeTemplateControllerTest {

    private fun load(root: String, replacements: List<String>?): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A fresh copy is parsed on every load, so changes made by one test do not carry over
        // through this field.
        AeTemplateController.template = Gson().fromJson(VideoTemplate.item(), QMTemplateItem::class.java)
        AeTemplateController.rootDir = root
        AeTemplateController.replacementPaths = replacements
        var loaded = false
        AeTemplateController.initTemplate(activity, object : FlagListener {
            override fun onFlagChanged(flag: Boolean) {
                loaded = flag
            }
        })
        // The listener's flag is checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded)
        return activity
    }

    /**
     * Layers of both files follow their start frames, a missing image falls back to .jpg then
     * .png, picked path i replaces layer i, and json2's template entries with a blank res are
     * skipped while json1's are kept.
     */
    @Test
    fun layersComeFromTheTemplate() {
        val root = VideoTemplate.make()
        // One replacement path, so only the first layer in order is swapped.
        load(root, listOf("$root/pick.jpg"))

        val layers = AeTemplateController.jsonLayers
        // The order follows the start frames 0, 5, 10 and 30, not the file or id order.
        assertEquals(listOf("image_1", "image_3", "image_2", "image_0"), layers.map { it.id })
        assertEquals(listOf(0f, 5f, 10f, 30f), layers.map { it.startFrame })
        // image_1, starting at frame 0, takes pick.jpg. The other layers keep their own files:
        // img_3 and img_0 resolve to .png, and img_2 to .jpg.
        assertEquals(listOf("$root/pick.jpg", "$root/img_3.png", "$root/img_2.jpg", "$root/img_0.png"), layers.map { it.res })
        val parts = AeTemplateController.template!!.content.video.parts
        // json1's entry is the very object of a layer, while json2's entry is a separate object.
        assertSame(parts.json1.replaced[0], layers[3])
        assertNotSame(parts.json2.replaced[0], layers[1])
    }

    /** The animated watermark is a third of the template's width wide, with watermark01's ratio. */
    @Test
    fun watermarkIsSizedFromTheTemplateWidth() {
        val activity = load(VideoTemplate.make(), null)
        // Cleared, because the controller's fields persist from earlier tests.
        AeTemplateController.additionalWatermarkPath = null
        var output: String? = null
        AeTemplateController.replaceAndExport(activity, true, object : ExportCallback {
            override fun exportFinished(path: String, hasWatermark: Boolean) {
                output = path
            }
        })
        VideoTemplate.waitFor { output != null }

        // A third of the width is 240, so the template is 720 wide; watermark01's 3:1 ratio then
        // makes the height 80.
        assertTrue(File(output!!).readText().contains("scaled 240.0x80.0 at LEFT_BOTTOM"))
    }

    /** An export that throws while it is set up does not keep later exports from running. */
    @Test
    fun exportThatFailsToStartCanRunAgain() {
        val activity = load(VideoTemplate.make(), null)
        AeTemplateController.additionalWatermarkPath = null
        // Kept so it can be restored after the failing call.
        val template = AeTemplateController.template
        var output: String? = null
        val callback = object : ExportCallback {
            override fun exportFinished(path: String, hasWatermark: Boolean) {
                output = path
            }
        }
        // without the preview's size the watermark cannot be sized
        AeTemplateController.template = Gson().fromJson("{\"template_id\":\"42\",\"content\":{\"video\":{}}}", QMTemplateItem::class.java)
        AeTemplateController.replaceAndExport(activity, true, callback)
        AeTemplateController.template = template
        // With the full template restored, the same callback must fire.
        AeTemplateController.replaceAndExport(activity, true, callback)
        VideoTemplate.waitFor { output != null }

        assertTrue(output != null)
    }
}
