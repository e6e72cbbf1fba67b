/*
 * Robolectric tests that drive DevicePlugin through Dart.call on one method channel and check the
 * values it answers. Before each test, setUp clears FileProvider's static root cache and then
 * calls Dart.launch. The tests cover device info answers, the intent that installs an APK, and
 * saving and reading a boolean preference.
 */
package app.sydato

import android.content.Intent
import com.evroren.quickmake.testing.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.core.content.FileProvider
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** DevicePlugin as the app joins it, called from the Dart side on com.evroren.zlcommonplugin. */
@RunWith(RobolectricTestRunner::class)
class DevicePluginTest {
    private val channel = "com.evroren.zlcommonplugin"

    @Before
    fun setUp() {
        // FileProvider caches its roots statically; each Robolectric test has its own data folder
        ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>())
        Dart.launch()
    }

    @Test
    fun deviceInfoAnswers() {
        // Only the prefix is fixed, so the version text after "Android " may be anything.
        assertTrue((Dart.call(channel, "getPlatformVersion", null).value as String).startsWith("Android "))
        assertEquals(android.os.Build.MODEL, Dart.call(channel, "getDeviceModel", null).value)
        assertEquals("general", Dart.call(channel, "getChannel", null).value)
        // The id and the secret are each read twice, which shows both are stable across calls, and
        // they must differ. An unknown method name answers with kind notImplemented.
        val id = Dart.call(channel, "getDeviceId", null).value as String
        assertEquals(id, Dart.call(channel, "getDeviceId", null).value)
        val secret = Dart.call(channel, "getDeviceSecretId", null).value as String
        assertEquals(secret, Dart.call(channel, "getDeviceSecretId", null).value)
        assertNotEquals(id, secret)
        assertEquals("notImplemented", Dart.call(channel, "noSuchMethod", null).kind)
    }

    @Test
    fun installAppStartsInstallerThroughFileProvider() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A path of one space must answer FAIL and start nothing; a null nextStartedActivity shows
        // that no intent was sent.
        assertEquals("FAIL", Dart.call(channel, "install_app", mapOf("filepath" to " ")).value)
        assertNull(app.nextStartedActivity)

        // With a real file under filesDir the call succeeds, and the started intent must be a VIEW
        // of the package-archive type through the fileProvider authority, with read permission
        // granted.
        val apk = File(RuntimeEnvironment.getApplication().filesDir, "update.apk").apply { writeText("apk") }
        assertEquals("SUCCESS", Dart.call(channel, "install_app", mapOf("filepath" to apk.path)).value)
        val started = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("com.evroren.quickmake.fileProvider", started.data!!.authority)
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun spBoolSavesAndReadsBack() {
        assertEquals(mapOf("res" to true), Dart.call(channel, "spSaveBool", mapOf("key" to "k", "value" to true)).value)
        assertEquals(mapOf("res" to true), Dart.call(channel, "spGetBool", mapOf("key" to "k", "default" to false)).value)
        // A key that was never saved returns the given default, here true.
        assertEquals(mapOf("res" to true), Dart.call(channel, "spGetBool", mapOf("key" to "never", "default" to true)).value)
        // Saving with no value answers false, and reading k afterwards with no default answers
        // null.
        assertEquals(mapOf("res" to false), Dart.call(channel, "spSaveBool", mapOf("key" to "k")).value)
        assertEquals(mapOf("res" to null), Dart.call(channel, "spGetBool", mapOf("key" to "k")).value)
    }
}
