/*
 * Drives AECompositionActivity the way the app reaches it. A Dart call to to_video_editor on the
 * launched main activity starts an intent, the screen is built from that intent, and a
 * MethodChannel.Result captures the map the export answers with. VideoTemplate builds the template
 * folder, and waitFor polls until background work is done. The second test clears
 * AeTemplateController's ready flag to check the screen's toasts when no template is loaded.
 */
package com.evroren.quickmake.activity

import android.app.ProgressDialog
import android.view.KeyEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evroren.quickmake.R
import com.evroren.quickmake.aepreview.AeTemplateController
import com.evroren.quickmake.config.AppConfig
import com.evroren.quickmake.testing.Dart
import com.evroren.quickmake.testing.VideoTemplate
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AECompositionActivityTest {

    /**
     * to_video_editor: the screen lists the template's layers and previews; a tap pauses, Back
     * asks first, and the export is copied into the export folder and answers Dart.
     */
    @Test
    fun toVideoEditorPreviewsAndExports() {
        // make returns the root folder of a generated template; args turns that folder into the
        // call's arguments, and the watermark flag is added on top.
        val root = VideoTemplate.make()
        val launcher = Dart.launch()
        var answer: Map<*, *>? = null
        Dart.executor.callFromDart("com.evroren.quickmake/FlutterNativePlugin", "to_video_editor",
            VideoTemplate.args(root) + ("watermark" to true), object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result as Map<*, *> }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
        Dart.idle()
        val intent = shadowOf(launcher).nextStartedActivity
        // setup takes the activity through create, start and resume before it is inspected.
        val screen = Robolectric.buildActivity(AECompositionActivity::class.java, intent).setup().get()
        // Past the screen's first poll for the view's layout, which may start the preview too.
        VideoTemplate.waitFor { ShadowLog.getLogsForTag("AECompositionActivity").any { it.msg == "t is 0" } }
        Dart.idle()

        // Four grid entries, one for each image layer of the generated template.
        val grid = screen.supportFragmentManager.findFragmentById(R.id.fm_images_preview)!!.view as GridView
        assertEquals(4, grid.adapter.count)
        assertTrue(screen.aePreview.isPlaying)
        assertEquals(View.INVISIBLE, screen.btnPlay.visibility)

        // A tap on the preview toggles playback off and makes the play button visible again.
        screen.aePreview.performClick()
        assertFalse(screen.aePreview.isPlaying)
        assertEquals(View.VISIBLE, screen.btnPlay.visibility)

        // Back does not finish the screen; it shows a confirmation dialog with the text checked
        // here, which is dismissed so the export can still run.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val quit = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("退出将丢失作品，确定退出吗？", quit.findViewById<TextView>(android.R.id.message)!!.text.toString())
        quit.dismiss()

        // Export shows a progress dialog at once, but the answer comes later from background work,
        // hence the waitFor.
        screen.findViewById<View>(R.id.id_ae_preview_export_ae).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
        VideoTemplate.waitFor { answer != null }

        val video = answer!!["video"] as String
        // The exported file is placed in the video folder, and its name starts with the template
        // id 42.
        assertTrue(video, video.startsWith(AppConfig.getVideoDir() + "/42_"))
        // The export's output names the replacement, which shows that pick.jpg from the arguments
        // took a layer's place.
        assertTrue(File(video).readText().contains("replaced by $root/pick.jpg"))
        // The watermark flag from the call comes back unchanged in the answer, and the screen
        // finishes once it has answered.
        assertEquals(true, answer!!["watermark"])
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withNothingLoadedSaysTheResourcesAreReleased() {
        // Without a ready template, the screen shows the toast checked below during setup.
        AeTemplateController.templateReady = false
        val screen = Robolectric.buildActivity(AECompositionActivity::class.java).setup().get()
        assertEquals("资源已释放，请重新制作", ShadowToast.getTextOfLatestToast())
        // nothing to export: the export fails to start, and its progress dialog goes
        screen.findViewById<View>(R.id.id_ae_preview_export_ae).performClick()
        assertEquals("导出执行失败", ShadowToast.getTextOfLatestToast())
        // getLatestDialog still returns the dialog after it is dismissed, so only isShowing tells
        // whether it has closed.
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
    }
}
