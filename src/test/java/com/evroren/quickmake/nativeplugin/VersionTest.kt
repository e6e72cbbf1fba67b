/*
 * Checks the version jobs. get_version answers the installed package's code and name. check_update
 * compares the offered versionCode with the installed 75 to pick a dialog. versionInfo builds the
 * map Dart sends. Dialogs are read through ShadowDialog by their message, title and button
 * visibility.
 */
package com.evroren.quickmake.nativeplugin

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VersionTest {
    private fun versionInfo(code: Int, force: Boolean = false) = mapOf(
        "versionCode" to code, "isForce" to force, "maxHintTimes" to 3, "versionName" to "2.3.0",
        "updateDesc" to "新功能", "url" to "https://example.com/app.apk", "md5" to "m", "size" to "10M")

    /**
     * Reads an AlertDialog's message text; it throws when the dialog has no message view.
     */
    private fun message(dialog: android.app.Dialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun getVersionAnswersTheInstalledPackage() {
        Dart.launch()
        // version_code arrives as a Long, so the expected map holds 75L, not 75.
        assertEquals(mapOf("os" to "android", "version_code" to 75L, "version_name" to "2.2.2"),
            Dart.call(NATIVE_CHANNEL, "get_version", null).value)
    }

    @Test
    fun checkUpdateShowsUpdateOnlyForAHigherVersionAndLatestOnlyInForeground() {
        Dart.launch()
        // Each triple is the offered code, is_background and the expected message or null. 76 is
        // above the installed 75 and shows the update text either way. 75 and 74 show the
        // already-latest text only in the foreground, and nothing in the background.
        for ((code, background, shown) in listOf(
            Triple(76, true, "新功能"), Triple(76, false, "新功能"),
            Triple(75, true, null), Triple(75, false, "已经是最新版本了"),
            Triple(74, true, null), Triple(74, false, "已经是最新版本了"))) {
            // Counting dialogs before the call tells a new dialog from one left over from an
            // earlier round.
            val before = ShadowDialog.getShownDialogs().size
            post("check_update", mapOf("version_info" to versionInfo(code), "is_background" to background))
            val dialogs = ShadowDialog.getShownDialogs()
            assertEquals("$code $background", shown, if (dialogs.size > before) message(dialogs.last()) else null)
        }
    }

    @Test
    fun updateDialogOpensTheUrlAndCancelsUnlessForced() {
        val main = Dart.launch()
        post("check_update", mapOf("version_info" to versionInfo(80, force = true)))
        val forced = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("发现新版本 2.3.0", forced.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // A forced update hides the negative button.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Dart.idle()
        val download = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(Uri.parse("https://example.com/app.apk"), download.data)

        // The same offer without force keeps the negative button visible.
        post("check_update", mapOf("version_info" to versionInfo(80)))
        val optional = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
    }
}
