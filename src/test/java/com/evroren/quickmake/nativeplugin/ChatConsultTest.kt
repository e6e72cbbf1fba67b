/*
 * Checks the chat-consult jobs of the native channel under Robolectric. start_mq_consult must
 * start ChatActivity with the client's nickname and a schedule rule. unread_mq_message must ask
 * with a dialog only when messages wait for the given user. A photo message must be drawn on the
 * chat screen through GlideImageLoader. Each test launches the app, seeds messages with deliver
 * before posting, then reads the started intent, the latest dialog or the view tree.
 */
package com.evroren.quickmake.nativeplugin

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evroren.quickmake.chat.GlideImageLoader
import com.evroren.quickmake.testing.Dart
import com.meiqia.core.b
import com.meiqia.core.c_2
import com.meiqia.meiqiasdk.ChatActivity
import com.meiqia.meiqiasdk.util.l_2
import d.g.a.f.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatConsultTest {
    @Test
    fun startMqConsultOpensChatWithGivenClientInfo() {
        val main = Dart.launch()
        post("start_mq_consult", mapOf("user_id" to "u1", "nickname" to "Ann"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        // Only the nickname goes into the client info, under the key "name"; user_id is not part
        // of this map.
        assertEquals(hashMapOf("name" to "Ann"), intent.getSerializableExtra(l_2.CLIENT_INFO))
        assertEquals(c_2.REDIRECT_GROUP, intent.getSerializableExtra(l_2.SCHEDULE_RULE))
        assertTrue(d_2.loader() is GlideImageLoader)
    }

    @Test
    fun unreadMqMessageAsksOnlyWhenTheClientHasUnread() {
        val main = Dart.launch()
        val store = b.d(main)
        // A message for u2 must not count toward u1, so no dialog appears yet.
        store.deliver("u2", "agent", "text", "hi")
        post("unread_mq_message", mapOf("user_id" to "u1"))
        assertNull(ShadowDialog.getLatestDialog())

        // A text and a photo both count as unread, so the dialog text carries 2.
        store.deliver("u1", "agent", "text", "hello")
        store.deliver("u1", "agent", "photo", "/x.png")
        post("unread_mq_message", mapOf("user_id" to "u1"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("您有2条客服消息未查看，是否查看？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Dart.idle()
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun chatScreenShowsAPhotoMessageThroughGlideImageLoader() {
        val main = Dart.launch()
        val png = File.createTempFile("photo", ".png")
        // A 40x30 picture has width/height 40/30 = 1.333, the ratio checked at the end, so the
        // test passes at any scale Glide draws it.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        b.d(main).deliver("u1", "agent", "photo", png.absolutePath)
        post("start_mq_consult", mapOf("user_id" to "u1", "nickname" to "Ann"))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The chat layout is read by position: the content's first child is a group whose first
        // row holds the photo ImageView at index 1. A changed ChatActivity layout breaks these
        // casts.
        val scroll = chat.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val image = (scroll.getChildAt(0) as ViewGroup).getChildAt(1) as ImageView
        // Glide decodes on its own threads and posts the picture to the main looper.
        for (i in 0 until 100) {
            // At most 100 rounds of 50 ms, about 5 s; if no drawable arrives, the cast below
            // fails.
            if (image.drawable != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val drawable = image.drawable as BitmapDrawable
        assertEquals(4f / 3, drawable.bitmap.width.toFloat() / drawable.bitmap.height, 0.01f)
    }
}
