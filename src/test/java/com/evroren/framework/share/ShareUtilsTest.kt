/*
 * Exercises ShareUtils against a Robolectric package manager that holds one registered send
 * target, with two one-byte files in the app's files folder. setUp resets FileProvider state and
 * registers the target for single and multiple sends of images and videos. The tests check the
 * target queries, the media-store lookup through the fake provider Media, and which intent each
 * share method starts or which text it reports through its callback.
 */
package com.evroren.framework.share

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import androidx.core.content.FileProvider
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The only activity the shadow package manager offers for the send actions registered in
     * setUp.
     */
    private val target = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
    private lateinit var image: File
    private lateinit var video: File

    @Before
    fun setUp() {
        // FileProvider caches its roots statically; each Robolectric test has its own data folder
        ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>())
        // The filter accepts both single and multiple sends with image and video types, so every
        // query below can match the same target.
        val pm = shadowOf(context.packageManager)
        pm.addActivityIfNotPresent(target)
        pm.addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply {
            addAction(Intent.ACTION_SEND_MULTIPLE); addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*"); addDataType("video/*")
        })
        // One byte is enough, because the files only need to exist; a path to a file that was
        // never written makes the image query return null.
        image = File(context.filesDir, "a.png").apply { writeBytes(ByteArray(1)) }
        video = File(context.filesDir, "a.mp4").apply { writeBytes(ByteArray(1)) }
    }

    @Test
    fun queriesListTargetsOrNull() {
        // Each target is an array holding the package name and then the class name.
        val targets = ShareUtils.queryImageShareTargetsByPath(context, image.path)!!
        assertArrayEquals(arrayOf(target.packageName, target.className), targets.single())
        assertEquals(1, ShareUtils.queryVideoShareTargetsByPath(context, video.path)!!.size)
        // A path to an absent file yields null rather than an empty list.
        assertNull(ShareUtils.queryImageShareTargetsByPath(context, File(context.filesDir, "gone.png").path))
        // Mixed image and video uris still match the one target, because its filter accepts
        // ACTION_SEND_MULTIPLE with both types.
        assertEquals(1, ShareUtils.queryMultiImageUriShareTargets(context, listOf(Uri.fromFile(image), Uri.fromFile(video)))!!.size)
    }

    /** The media store, keeping each cursor it hands out; it knows a.png as image 5. */
    class Media : ContentProvider() {
        /**
         * Every cursor the provider hands out is kept, so a test can check afterwards that the
         * caller closed it.
         */
        val cursors = mutableListOf<Cursor>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media._ID)).apply {
                // args!! assumes that the lookup passes selection arguments, and only the first
                // one is matched. Any path other than a.png gets an empty cursor.
                if (args!![0].endsWith("/a.png")) addRow(arrayOf(5))
                cursors.add(this)
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun imageLookupClosesItsCursors() {
        // Registers the fake under the media authority, so the content queries made by ShareUtils
        // reach it.
        val media = Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // Row id 5 is appended to the external images uri.
        assertEquals(Uri.parse("content://media/external/images/media/5"), ShareUtils.getImageContentUri(context, image))
        assertNull(ShareUtils.getImageContentUri(context, File(context.filesDir, "gone.png")))
        // The two lookups, one found and one not found, made two queries, and both cursors must
        // end up closed.
        assertEquals(listOf(true, true), media.cursors.map { it.isClosed })
    }

    @Test
    fun sharesWithNoTargetNamedStartFromTheAppContext() {
        // The fake media provider is registered first, so any media-store lookup made by these
        // shares gets an answer.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val messages = mutableListOf<String>()
        val app = shadowOf(context)
        // With a null package and class, the intent is started from the application context and
        // nothing is reported through the callback.
        ShareUtils.shareMultipleImages(context, listOf(image.path), null, null) { messages.add(it) }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, app.nextStartedActivity.action)
        ShareUtils.shareVideo(context, Uri.fromFile(video), null, null) { messages.add(it) }
        assertEquals("video/*", app.nextStartedActivity.type)
        assertEquals(listOf<String>(), messages)
    }

    @Test
    fun sharesStartThePinnedTargetOrReport() {
        val messages = mutableListOf<String>()
        val app = shadowOf(context)
        // With a package but no class, the started intent is addressed to the registered target's
        // component.
        ShareUtils.shareImageFile(context, image.path, target.packageName, null) { messages.add(it) }
        assertEquals(target, app.nextStartedActivity.component)

        // With both names given, a chooser is started that wraps an intent pinned to the target,
        // and the MIME type is taken from the .mp4 file.
        ShareUtils.shareVideoFile(context, video.path, target.packageName, target.className) { messages.add(it) }
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val pinned = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(target, pinned.component)
        assertEquals("video/mp4", pinned.type)

        // A package with no matching activity sends the text asserted below through the callback,
        // exactly once.
        ShareUtils.shareImageFile(context, image.path, "com.other", null) { messages.add(it) }
        assertEquals(listOf("分享失败"), messages)
    }
}
