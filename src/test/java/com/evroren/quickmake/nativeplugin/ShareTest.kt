package com.evroren.quickmake.nativeplugin

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.evroren.quickmake.MainActivity
import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

// Real bitmap encoding, so the WeChat thumbnail has its real size
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * The single share target every launch registers.
     */
    private val target = ComponentName("com.example.share", "com.example.share.ShareActivity")
    /**
     * The JSON the plugin answers for that target: a list of [package, activity] pairs.
     */
    private val targets = "[[\"com.example.share\",\"com.example.share.ShareActivity\"]]"
    /**
     * Lazy, so each image is made inside the test that uses it, once that test's storage exists.
     */
    private val image1 by lazy { savedImage("a.png") }
    private val image2 by lazy { savedImage("b.png") }
    /**
     * The video is a plain file in external storage with placeholder content; the media store does
     * not index it.
     */
    private val video by lazy { File(Environment.getExternalStorageDirectory(), "v.mp4").apply { writeText("x") }.path }

    /** An image as the app's saves leave it: a file the media store has indexed. */
    private fun savedImage(name: String): String {
        // The inserted row's DATA column gives the path the store chose; the file, with its parent
        // folders, is then written there.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            return File(it.getString(0)).apply { parentFile!!.mkdirs(); writeText("x") }.path
        }
    }

    /** FileProvider keeps its roots per authority for the process; each test has new folders. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Launches with one other app that takes shared images and videos. */
    private fun launchWithTarget(): MainActivity {
        val main = Dart.launch()
        val pm = shadowOf(main.packageManager)
        pm.addActivityIfNotPresent(target)
        // Both actions and both types on one filter, so the same app answers one image, several
        // images and a video.
        pm.addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply {
            addAction(Intent.ACTION_SEND_MULTIPLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/*")
            addDataType("video/*")
        })
        return main
    }

    @Test
    fun shareTargetsListTheAppsThatTakeIt() {
        launchWithTarget()
        // One or two images list the same target.
        assertEquals(targets, Dart.call(NATIVE_CHANNEL, "share_images_target", mapOf("images" to listOf(image1))).value)
        assertEquals(targets, Dart.call(NATIVE_CHANNEL, "share_images_target", mapOf("images" to listOf(image1, image2))).value)
        // An empty list answers the string "null", not an empty JSON array.
        assertEquals("null", Dart.call(NATIVE_CHANNEL, "share_images_target", mapOf("images" to emptyList<String>())).value)
        assertEquals(targets, Dart.call(NATIVE_CHANNEL, "share_video_target", mapOf("video" to video)).value)
    }

    @Test
    fun shareImagesAndVideoStartTheChosenApp() {
        val main = launchWithTarget()
        val chosen = mapOf("package_name" to target.packageName, "activity_name" to target.className)

        // A single image goes straight to the target, with a URI under the app's FileProvider
        // authority.
        post("share_images", chosen + ("images" to listOf(image1)))
        val single = shadowOf(main).nextStartedActivity
        assertEquals(target, single.component)
        val uri = single.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.evroren.quickmake.fileProvider", uri.authority)

        post("share_images", chosen + ("images" to listOf(image1, image2)))
        // Several images come wrapped: the started intent holds the ACTION_SEND_MULTIPLE intent in
        // EXTRA_INTENT, with two URIs.
        val several = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.action)
        assertEquals(target, several.component)
        assertEquals(2, several.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        // The video share is wrapped the same way, and its type begins with video/.
        post("share_video", chosen + ("video" to video))
        val sent = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(target, sent.component)
        assertTrue(sent.type!!.startsWith("video/"))
    }

    @Test
    fun shareUrlGoesToItsTargetOnly() {
        val main = Dart.launch()
        val page = mapOf("title" to "t", "desc" to "d", "url" to "https://example.com/p")

        // Moments starts an activity in the com.tencent.mm package even though WeChat is not on
        // this device.
        post("share_url", page + ("target" to "wechat_moment"))
        assertEquals("com.tencent.mm", shadowOf(main).nextStartedActivity.component!!.packageName)
        post("share_url", page + ("target" to "qq"))
        // QQ is not on this device: its error reaches the listener's toast
        assertEquals("QQ is not installed on this device", ShadowToast.getTextOfLatestToast())

        // Weibo is not handled by share_url: the toast count taken before the call stays the same,
        // and no activity starts.
        val toasts = ShadowToast.shownToastCount()
        post("share_url", page + ("target" to "weibo"))
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
