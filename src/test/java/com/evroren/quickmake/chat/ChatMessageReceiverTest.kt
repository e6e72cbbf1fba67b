/*
 * Checks how incoming chat messages become notifications. store comes from b.d, and messages are
 * fed in through deliver, which returns the message id. After Dart.idle, each notification is
 * looked up by that id parsed as an int. The tests cover the fixed title and per-type text, a
 * content intent that opens ChatActivity, one special text that also opens the store page, and a
 * broadcast that clears the current agent.
 */
package com.evroren.quickmake.chat

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.evroren.quickmake.testing.Dart
import com.meiqia.core.b
import com.meiqia.meiqiasdk.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatMessageReceiverTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val store = b.d(app)

    private fun notificationFor(msgId: String): Notification {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is the message id as an int, so the ids returned by deliver must be
        // numeric.
        return shadowOf(manager).getNotification(msgId.toInt())
    }

    @Test
    fun newMessageNotifiesWithTextByTypeKeyedById() {
        // A text message shows its own content, and each other type shows a fixed text. video is
        // not given its own text and gets the catch-all one.
        val cases = listOf("text" to "你好", "photo" to "[图片]", "audio" to "[语音]", "rich_text" to "[图文]",
            "file" to "[文件]", "video" to "[其他消息]")
        // Non-text types are given a path as content, and the notification does not show it.
        val ids = cases.map { (type, _) -> store.deliver("u1", "agent", type, if (type == "text") "你好" else "/m") }
        Dart.idle()
        ids.zip(cases).forEach { (id, case) ->
            val notification = notificationFor(id)
            assertEquals("收到新的客服消息", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals(case.second, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            assertEquals(ChatActivity::class.java.name,
                shadowOf(notification.contentIntent).savedIntent.component!!.className)
        }
        // Ordinary messages start no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun specialTextAlsoOpensStorePage() {
        // This exact text still notifies as usual, and it also starts a market details intent for
        // the app's package.
        val id = store.deliver("u1", "agent", "text", "***系统将自动打开应用市场，请好评，谢谢***")
        Dart.idle()
        assertEquals("market://details?id=com.evroren.quickmake", shadowOf(app).nextStartedActivity.dataString)
        assertEquals("***系统将自动打开应用市场，请好评，谢谢***",
            notificationFor(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun agentChangeReachesMessageManager() {
        store.deliver("u1", "agent", "text", "hi")
        Dart.idle()
        assertEquals("agent", store.agent())
        // The broadcast is limited to this app's package.
        app.sendBroadcast(Intent("agent_change_action").setPackage(app.packageName))
        Dart.idle()
        // After agent_change_action, the stored agent is cleared to null.
        assertNull(store.agent())
    }
}
