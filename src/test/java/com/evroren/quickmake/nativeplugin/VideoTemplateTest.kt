/*
 * Checks the video-template jobs against a template built by VideoTemplate.make. init_lansong
 * removes the SDK's default folder. export_video_background and rebuild_video write the composed
 * video to the export folder or a given path. cancel_video_background stops a running export, and
 * release_video_container clears AeTemplateController and its folders. The written file's text
 * records each replacement and watermark, so the tests read it to see what was composed.
 */
package com.evroren.quickmake.nativeplugin

import android.os.Environment
import com.evroren.quickmake.aepreview.AeTemplateController
import com.evroren.quickmake.config.AppConfig
import com.evroren.quickmake.model.QMTemplateItem
import com.evroren.quickmake.testing.Dart
import com.evroren.quickmake.testing.VideoTemplate
import com.google.gson.Gson
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTemplateTest {

    /**
     * Puts AeTemplateController in the ready state, with the sample template at root and no
     * replacement paths. rebuild_video and release_video_container then act on it.
     */
    private fun current(root: String) {
        AeTemplateController.template = Gson().fromJson(VideoTemplate.item(), QMTemplateItem::class.java)
        AeTemplateController.rootDir = root
        AeTemplateController.replacementPaths = null
        AeTemplateController.templateReady = true
    }

    @Test
    fun initLansongDeletesTheSdkDefaultFolder() {
        val box = File(Environment.getExternalStorageDirectory(), "lansongBox")
        File(box, "old").mkdirs()
        Dart.launch()
        post("init_lansong", null)
        assertFalse(box.exists())
    }

    /** Progress reaches Dart's event channel, the video lands in the export folder, the extra watermark is added. */
    @Test
    fun exportVideoBackground() {
        val root = VideoTemplate.make()
        Dart.launch()
        post("init_lansong", null)
        // Listening before the call is needed to catch the first progress event, 0.
        val events = Dart.listen("com.evroren.quickmake/VideoExportEventPlugin")
        val args = VideoTemplate.args(root) + mapOf("add_watermark_path" to "$root/img_0.png",
            "add_watermark_left" to 10.0, "add_watermark_bottom" to 20.0)

        val answer = Dart.call(NATIVE_CHANNEL, "export_video_background", args).value as Map<*, *>
        Dart.idle()

        val video = answer["video"] as String
        // The name must be 42_ plus digits directly under AppConfig.getVideoDir(); the folder path
        // is escaped for the regex.
        assertTrue(video, video.matches(Regex(Regex.escape(AppConfig.getVideoDir()) + "/42_\\d+\\.mp4")))
        // With an extra watermark given, the answer reports watermark false, the default
        // LEFT_BOTTOM mark is left out, and the extra mark sits at left 10.0, bottom 20.0.
        assertEquals(false, answer["watermark"])
        assertEquals(0, events.first())
        assertEquals(100, events.last())
        val listing = File(video).readText()
        assertTrue(listing, listing.contains("image image_1 img_1.gif replaced by $root/pick.jpg"))
        assertTrue(listing, listing.contains("at 10.0,20.0"))
        assertFalse(listing, listing.contains("LEFT_BOTTOM"))
        // Exactly one file stays in the temp folder after the export.
        assertEquals(1, File(AppConfig.getTempDir()).list()!!.size)
    }

    @Test
    fun rebuildVideoExportsTheCurrentTemplateIntoFilepath() {
        val root = VideoTemplate.make()
        Dart.launch()
        current(root)
        val target = "$root/again.mp4"

        val answer = Dart.call(NATIVE_CHANNEL, "rebuild_video", mapOf("filepath" to target))

        // Without an extra watermark, rebuild_video answers watermark true and writes the
        // LEFT_BOTTOM mark.
        assertEquals(mapOf("video" to target, "watermark" to true), answer.value)
        assertTrue(File(target).readText().contains("LEFT_BOTTOM"))
    }

    @Test
    fun cancelVideoBackgroundStopsTheRunningExport() {
        val root = VideoTemplate.make()
        Dart.launch()
        var answered = false
        // A raw executor call with a recording Result shows that a cancelled export never answers:
        // none of the three callbacks runs.
        Dart.executor.callFromDart(NATIVE_CHANNEL, "export_video_background", VideoTemplate.args(root),
            object : MethodChannel.Result {
                override fun success(result: Any?) { answered = true }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answered = true }
                override fun notImplemented() { answered = true }
            })
        Dart.idle()
        assertTrue(AeTemplateController.running)

        post("cancel_video_background", null)
        // Real time passes so work off the main looper can see the cancel before running is read.
        Thread.sleep(2000)
        Dart.idle()

        assertFalse(AeTemplateController.running)
        assertFalse(answered)
    }

    @Test
    fun releaseVideoContainerClearsTheTemplateAndItsFolders() {
        val root = VideoTemplate.make()
        Dart.launch()
        current(root)
        // A leftover temp file checks that the whole temp folder is removed, not just emptied.
        File(AppConfig.getTempDir(), "1.mp4").writeText("x")

        post("release_video_container", null)

        assertFalse(AeTemplateController.templateReady)
        assertNull(AeTemplateController.template)
        assertFalse(File(root).exists())
        assertFalse(File(AppConfig.getRootDir(), "temp").exists())
    }
}
