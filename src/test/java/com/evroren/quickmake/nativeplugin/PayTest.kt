/*
 * Checks the payment jobs. pay_by_alipay answers Dart through an alipay_result call and a toast.
 * pay_by_wechatpay keeps the trade number in SessionHolder and hands the request to the WeChat
 * SDK. PayTask.setAnswer sets what the payment returns, and the After hook resets it so it does
 * not carry into other tests.
 */
package com.evroren.quickmake.nativeplugin

import com.alipay.sdk.app.PayTask
import com.evroren.quickmake.aepreview.SessionHolder
import com.evroren.quickmake.testing.Dart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * pay_info is a JSON string, not a map; its out_trade_no, T1, is what a successful payment
     * reports back.
     */
    private val order = mapOf("pay_info" to "{\"orderStr\":\"app_id=1&biz=2\",\"out_trade_no\":\"T1\"}")

    @After
    fun restoreDevice() = PayTask.setAnswer(null)

    /**
     * Polls up to 100 rounds for the newest alipay_result call, idling between rounds, so an
     * answer that comes a few rounds late is still found; null if none comes.
     */
    private fun alipayResult(): Any? {
        repeat(100) {
            Dart.invoked.lastOrNull { it.method == "alipay_result" }?.let { return it.arguments }
            Dart.idle()
        }
        return null
    }

    @Test
    fun alipayReportsTradeNoOnlyFor9000() {
        Dart.launch()
        post("pay_by_alipay", order)
        assertEquals(mapOf("result" to false), alipayResult())
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())

        // Clearing the recorded calls keeps the first payment's result from being found by the
        // second poll.
        Dart.invoked.clear()
        PayTask.setAnswer("9000")
        post("pay_by_alipay", order)
        assertEquals(mapOf("result" to true, "out_trade_no" to "T1"), alipayResult())
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wechatPayKeepsTradeNoAndSendsThroughTheSdk() {
        Dart.launch()
        post("pay_by_wechatpay", mapOf("pay_info" to "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\"," +
            "\"noncestr\":\"n1\",\"timestamp\":1700000000,\"pack\":\"Sign=WXPay\",\"sign\":\"s1\",\"out_trade_no\":\"T2\"}"))
        assertEquals("T2", SessionHolder.value)
        // WeChat is not on this device: the SDK refuses the request it was given
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
    }
}
