/*
 * Launches the main activity through the Dart test helper and checks that each of its plugin
 * channels answers. The native plugin returns a version map, the common plugin returns the
 * platform version, and the export event channel passes a broadcast's percent to a Dart listener.
 */
package com.evroren.quickmake

import android.content.Intent
import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** The launcher joins the three plugins itself; a Dart call reaches each. */
    @Test
    fun launcherJoinsThePlugins() {
        val activity = Dart.launch()

        val version = Dart.call("com.evroren.quickmake/FlutterNativePlugin", "get_version", null)
        assertEquals("success", version.kind)
        assertEquals("2.2.2", (version.value as Map<*, *>)["version_name"])

        assertEquals("Android 15", Dart.call("com.evroren.zlcommonplugin", "getPlatformVersion", null).value)

        val events = Dart.listen("com.evroren.quickmake/VideoExportEventPlugin")
        // The percent extra of this broadcast is the value the event channel forwards; idle lets
        // the queued delivery run.
        activity.sendBroadcast(Intent("quickmake_video_export_progress").putExtra("percent", 40))
        Dart.idle()
        assertEquals(listOf<Any?>(40), events)
    }
}
