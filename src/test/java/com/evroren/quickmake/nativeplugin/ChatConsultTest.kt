package com.evroren.quickmake.nativeplugin

import android.content.DialogInterface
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatConsultTest {
    @Test
    fun startMqConsultOpensChatWithGivenClientInfo() {
        val main = Dart.launch()
        post("start_mq_consult", mapOf("user_id" to "u1", "nickname" to "Ann"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        assertEquals(hashMapOf("name" to "Ann"), intent.getSerializableExtra(l_2.CLIENT_INFO))
        assertEquals(c_2.REDIRECT_GROUP, intent.getSerializableExtra(l_2.SCHEDULE_RULE))
        assertTrue(d_2.loader() is GlideImageLoader)
    }

    @Test
    fun unreadMqMessageAsksOnlyWhenTheClientHasUnread() {
        val main = Dart.launch()
        val store = b.d(main)
        store.deliver("u2", "agent", "text", "hi")
        post("unread_mq_message", mapOf("user_id" to "u1"))
        assertNull(ShadowDialog.getLatestDialog())

        store.deliver("u1", "agent", "text", "hello")
        store.deliver("u1", "agent", "photo", "/x.png")
        post("unread_mq_message", mapOf("user_id" to "u1"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("您有2条客服消息未查看，是否查看？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Dart.idle()
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
