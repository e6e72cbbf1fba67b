/*
 * Checks small native jobs: keep_screen_on holding and then releasing one wake lock, update_bugly
 * logging the user id without answering, openFeedbackActivity answering "Success", and an unknown
 * method answering notImplemented.
 */
package com.evroren.quickmake.nativeplugin

import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {

    @Test
    fun keepScreenOnHoldsThenReleasesAWakeLock() {
        Dart.launch()
        post("keep_screen_on", mapOf("screenon" to true))
        // The lock is taken once. The second post must release the same object the first post
        // acquired.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        post("keep_screen_on", mapOf("screenon" to false))
        assertFalse(lock.isHeld)
    }

    @Test
    fun buglyFeedbackAndUnknownMethods() {
        Dart.launch()
        assertNull(post("update_bugly", mapOf("username" to "u1")))
        assertTrue(ShadowLog.getLogsForTag("FlutterNativePlugin").any { it.msg == "set user id to u1" })
        assertEquals("Success", Dart.call(NATIVE_CHANNEL, "openFeedbackActivity", null).value)
        assertEquals("notImplemented", Dart.call(NATIVE_CHANNEL, "no_such_method", null).kind)
    }
}
