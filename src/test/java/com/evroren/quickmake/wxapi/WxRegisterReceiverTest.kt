/*
 * Checks that the WeChat refresh broadcast reaches a receiver in the app. The sign that it ran is
 * the SDK's log entry from the registration the receiver triggers.
 */
package com.evroren.quickmake.wxapi

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WxRegisterReceiverTest {

    @Test
    fun broadcastRegistersTheAppWithTheWechatSdk() {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        // Robolectric queues broadcast delivery on the main looper, so idling it runs the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle()
        // WeChat is not on this device: the SDK refuses the registration it was asked for
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("register app failed") })
    }
}
