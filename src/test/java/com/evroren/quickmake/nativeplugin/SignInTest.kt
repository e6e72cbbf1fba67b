/*
 * Checks the sign-in jobs: one-tap phone login through PhoneNumberAuthHelper, WeChat and QQ
 * logins, and opening an OAuth page in the browser. PhoneNumberAuthHelper.setAnswer and
 * Tencent.setAnswer script the SDK answers for a test. The After hook resets both, so each test
 * starts with no mobile data and no QQ answer.
 */
package com.evroren.quickmake.nativeplugin

import android.content.Intent
import android.net.Uri
import com.evroren.quickmake.testing.Dart
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.tencent.tauth.Tencent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Both phone calls answer this exact string when mobile data is off; it is compared as text,
     * so spacing matters.
     */
    private val noMobileData = "{\"code\":\"-90002\", \"msg\":\"mobile_network\"}"

    @After
    fun restoreDevice() {
        PhoneNumberAuthHelper.setAnswer(false, null, null)
        Tencent.setAnswer(null)
    }

    @Test
    fun phoneLoginWithoutMobileDataAnswersMobileNetwork() {
        Dart.launch()
        assertEquals(noMobileData, Dart.call(NATIVE_CHANNEL, "init_auto_login", null).value)
        assertEquals("开启移动网络后可使用一键登录", ShadowToast.getTextOfLatestToast())
        assertEquals(noMobileData, Dart.call(NATIVE_CHANNEL, "phone_auto_login", null).value)
        // already_login gives no answer at all in this state, so post returns null.
        assertNull(post("already_login", null))
    }

    @Test
    fun phoneLoginWithMobileDataKeeps6000PendingAndAnswersTheSdk() {
        Dart.launch()
        val preLoginFailed = "{\"code\":\"-1\",\"msg\":\"preLogin failed\"}"
        // With the second argument set, init_auto_login answers exactly that string.
        PhoneNumberAuthHelper.setAnswer(true, preLoginFailed, null)
        assertEquals(preLoginFailed, Dart.call(NATIVE_CHANNEL, "init_auto_login", null).value)

        // not initialised: phone_auto_login runs the init again, and is answered with its token
        val token = "{\"code\":\"600000\",\"token\":\"tk\"}"
        PhoneNumberAuthHelper.setAnswer(true, null, null, "{\"code\":\"6000\"}", token)
        assertEquals(token, Dart.call(NATIVE_CHANNEL, "phone_auto_login", null).value)

        // preLogin succeeds: init_auto_login is answered
        PhoneNumberAuthHelper.setAnswer(true, null, null)
        // Only the answer's kind is checked, not its value.
        assertEquals("success", Dart.call(NATIVE_CHANNEL, "init_auto_login", null).kind)

        val tokenFailed = "{\"code\":\"-2\",\"msg\":\"token failed\"}"
        // With the third argument set, phone_auto_login answers that failure string unchanged,
        // even after a successful init.
        PhoneNumberAuthHelper.setAnswer(true, null, tokenFailed)
        assertEquals(tokenFailed, Dart.call(NATIVE_CHANNEL, "phone_auto_login", null).value)
    }

    @Test
    fun wechatLoginSendsItsRequestThroughTheSdk() {
        Dart.launch()
        post("wechat_login", null)
        // WeChat is not on this device: the SDK refuses the request it was given
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
    }

    @Test
    fun qqLoginAnswerReachesDartAsMap() {
        Dart.launch()
        // The QQ answer is a JSONObject. Dart must receive it as a plain map in a qq_login_res
        // call on the same channel.
        Tencent.setAnswer(JSONObject("{\"openid\":\"OP\",\"access_token\":\"AT\"}"))
        post("qq_login", null)
        assertEquals(Dart.Invoke(NATIVE_CHANNEL, "qq_login_res", mapOf("openid" to "OP", "access_token" to "AT")), Dart.invoked.last())
    }

    @Test
    fun oAuthInBrowserOpensOnlyAGivenUrl() {
        val main = Dart.launch()
        post("oAuthInBrowser", mapOf("url" to "https://example.com/auth"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/auth"), intent.data)
        // An empty url must start nothing.
        post("oAuthInBrowser", mapOf("url" to ""))
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
