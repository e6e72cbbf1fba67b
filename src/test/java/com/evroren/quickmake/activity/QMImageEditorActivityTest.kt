/*
 * Tests QMImageEditorActivity as Dart opens it. openEditor launches the main activity, optionally
 * grants storage permissions, sends to_image_editor with a page url and template JSON, and builds
 * the editor from the intent that was started. The tests then check page loading and the user
 * agent, saveImage with JPEG data urls, the font query round trip through Dart, and finishing on
 * denied permissions or closeWebView. NATIVE graphics mode lets Bitmap.compress produce real JPEG
 * bytes.
 */
package com.evroren.quickmake.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import android.util.Base64
import android.view.View
import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QMImageEditorActivityTest {
    private val channel = "com.evroren.quickmake/FlutterNativePlugin"
    private val template = "{\"template_id\":7}"
    /**
     * Both storage permissions: openEditor grants them, and the denial test reports them as
     * denied.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Calls as Dart would, for methods that answer nothing. */
    private fun send(method: String, args: Any?) {
        Dart.post(channel, method, args)
    }

    /** Opens the editor the way Dart does: to_image_editor, then the started intent. */
    private fun openEditor(grant: Boolean = true): QMImageEditorActivity {
        val main = Dart.launch()
        // With grant false nothing is granted, which the denial test relies on.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        send("to_image_editor", mapOf("url" to "example.com/edit", "item_jsonstr" to template))
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(QMImageEditorActivity::class.java, intent).setup().get()
    }

    private fun jpegDataUrl(): String {
        val out = ByteArrayOutputStream()
        // A 4 by 4 bitmap compressed at quality 90 yields a small but valid JPEG for the data url.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    @Test
    fun toImageEditorLoadsThePageWithTemplate() {
        val editor = openEditor()
        val web = shadowOf(editor.mWebView)
        assertEquals("http://example.com/edit", web.lastLoadedUrl)
        // The WebView's user agent gains the suffix "; quickmake", and the intent carries
        // quickmake as ua and a path ending in /quickmake/.
        assertTrue(editor.mWebView.settings.userAgentString.endsWith("; quickmake"))
        assertEquals("quickmake", editor.intent.getStringExtra("ua"))
        assertTrue(editor.intent.getStringExtra("path")!!.endsWith("/quickmake/"))
        assertEquals(template, editor.getTemplateInfo())
        // Progress 100 means the page is loaded, so the progress bar goes.
        web.webChromeClient!!.onProgressChanged(editor.mWebView, 100)
        assertEquals(View.GONE, editor.mProgressBar.visibility)
    }

    @Test
    fun saveImageClearsAtZeroReportsAtLastAndRefusesBadImages() {
        val editor = openEditor()
        val image = jpegDataUrl()
        // saveImage takes data, index and count. Index 0 starts a batch, which shows the wait
        // dialog.
        assertTrue(editor.saveImage(image, 0, 2))
        Dart.idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag("TransWaitDialogFragment") != null)
        // Index 1 of 2 is the last image, so a report with both images is sent. Index 0 of 1 then
        // clears the list and is itself the last, which gives a report of one image.
        assertTrue(editor.saveImage(image, 1, 2))
        assertTrue(editor.saveImage(image, 0, 1))
        Dart.idle()
        val reports = Dart.invoked.filter { it.method == "image_preview" }.map { it.arguments as Map<*, *> }
        // That is why the two image_preview reports hold 2 paths and then 1.
        assertEquals(listOf(2, 1), reports.map { (it["images"] as List<*>).size })
        assertTrue((reports[1]["images"] as List<*>).all { File(it as String).length() > 0 })
        assertEquals(template, reports[1]["item_jsonstr"])
        // The toast names the folder the image was written to, with a trailing slash.
        assertEquals("已保存到" + File(reports[1]["images"].let { (it as List<*>)[0] as String }).parent + "/", ShadowToast.getTextOfLatestToast())

        val notImage = Base64.encodeToString("not an image".toByteArray(), Base64.NO_WRAP)
        // Bytes that do not decode as an image make saveImage return false and show the toast
        // checked below.
        assertFalse(editor.saveImage("data:image/jpeg;base64,$notImage", 0, 1))
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())

        // a file where the folder should be: the image cannot be written and the save fails
        val folder = File(Environment.getExternalStorageDirectory(), "quickmake")
        // The folder is replaced by an empty file with its name, so nothing can be written inside
        // it.
        folder.deleteRecursively()
        folder.writeText("")
        assertFalse(editor.saveImage(image, 0, 1))
        Dart.idle()
        // The failed save also removes the wait dialog.
        assertTrue(editor.supportFragmentManager.findFragmentByTag("TransWaitDialogFragment") == null)
    }

    @Test
    fun fontQueryGoesToDartAndItsResponseToThePage() {
        val editor = openEditor()
        // The page's font query goes to Dart as query_font, with the JSON under font_info.
        editor.queryFont("{\"family\":\"hei\"}")
        Dart.idle()
        val query = Dart.invoked.last { it.method == "query_font" }
        assertEquals(mapOf("font_info" to "{\"family\":\"hei\"}"), query.arguments)
        // Dart's font_response is handed to the page as a javascript: url that calls
        // onFontQueryResult with the response in single quotes.
        send("font_response", mapOf("response" to "[{\"id\":\"3\",\"name\":\"黑体\",\"url\":\"http://f/h.ttf\"}]"))
        assertEquals("javascript:onFontQueryResult('[{\"id\":\"3\",\"name\":\"黑体\",\"url\":\"http://f/h.ttf\"}]')",
                shadowOf(editor.mWebView).lastLoadedUrl)
    }

    @Test
    fun deniedPermissionAndCloseWebViewFinish() {
        val denied = openEditor(grant = false)
        // Request code 0 with both permissions denied: the editor shows the toast checked below
        // and finishes.
        denied.onRequestPermissionsResult(0, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("请允许所需权限，否则功能无法正常使用", ShadowToast.getTextOfLatestToast())
        assertTrue(denied.isFinishing)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // A second editor built from the same intent, now with permissions granted, so that
        // closeWebView can be checked on its own.
        val editor = Robolectric.buildActivity(QMImageEditorActivity::class.java, denied.intent).setup().get()
        editor.closeWebView()
        assertTrue(editor.isFinishing)
    }
}
