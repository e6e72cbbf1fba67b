/*
 * Reads facts about this install and device, and hands an apk to the system installer.
 * getDeviceSecretId builds on getDeviceId, so both depend on the id kept under KEY_DEVICE_ID in
 * the PREFS preferences file. The other calls stand alone and read the manifest, Build or
 * Settings.
 */
package app.sydato.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File
import java.security.MessageDigest
import java.util.UUID

object DeviceHelper {

    /**
     * The preferences file and key that hold the generated id; changing either makes getDeviceId
     * make a new one.
     */
    private const val PREFS = "device_helper"
    private const val KEY_DEVICE_ID = "device_id"

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * The distribution channel from the manifest's CHANNEL meta-data; null when it is missing.
     */
    fun getChannel(context: Context): String? {
        // GET_META_DATA is needed for metaData to be filled; without it metaData is null and the
        // channel comes back null.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL")
    }

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this install.
     */
    fun getDeviceId(context: Context): String {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = sp.getString(KEY_DEVICE_ID, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            // apply() writes in the background, so the new id is returned at once.
            sp.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        return id
    }

    /**
     * SHA-256 (hex) of the install's device id and the system's ANDROID_ID: stable for this install
     * and not the plain id.
     */
    fun getDeviceSecretId(context: Context): String {
        // A null ANDROID_ID goes into the hashed text as the word null.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("${getDeviceId(context)}:$androidId".toByteArray())
        // Each of the 32 digest bytes becomes two lowercase hex digits, which gives 64 characters.
        return digest.joinToString("") { String.format("%02x", it) }
    }

    /**
     * Starts the package installer for the apk through the app's FileProvider
     * (authority <package>.fileProvider). The handler always passes false for the flag; nothing
     * shows what true would ask for.
     */
    fun installApp(context: Context, file: File, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets a context that is not an activity start the installer; the read grant lets
        // the installer open the provider uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
