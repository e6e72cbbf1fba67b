/*
 * Answers Flutter method calls by dispatching on the method name. Device facts and app installs go
 * to DeviceHelper, and two boolean preference methods share one private SharedPreferences file.
 * Each branch replies once through result.success, and unknown names get notImplemented.
 */
package app.sydato

import android.content.Context
import android.os.Build
import android.util.Log

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import app.sydato.helper.DeviceHelper

import java.io.File

class DeviceMethodHandler(var context: Context) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                // The reply is a string such as "Android 13", made of a fixed prefix and the OS
                // release name.
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "getDeviceModel" -> {
                result.success(DeviceHelper.getDeviceModel())
            }
            "getChannel" -> {
                result.success(DeviceHelper.getChannel(context))
            }
            "getDeviceId" -> {
                result.success(DeviceHelper.getDeviceId(context))
            }
            "getDeviceSecretId" -> {
                result.success(DeviceHelper.getDeviceSecretId(context))
            }
            "install_app" -> {
                val filepath: String? = call.argument<String>("filepath")
                Log.v(DevicePlugin.TAG, "path: $filepath")
                when {
                    // A missing, empty or whitespace-only path replies FAIL without calling the
                    // helper; otherwise SUCCESS is sent after installApp returns.
                    filepath.isNullOrBlank() -> {
                        result.success("FAIL")
                    }
                    else -> {
                        DeviceHelper.installApp(context, File(filepath), false)
                        result.success("SUCCESS")
                    }
                }
            }
            "spSaveBool" -> {
                val key: String? = call.argument<String>("key")
                val value: Boolean? = call.argument<Boolean>("value")
                // A missing key or value replies {"res": false} and returns early, so no second
                // reply is sent.
                if (key == null || value == null) {
                    val reply: Map<String, Boolean?> = mapOf<String, Boolean?>(Pair("res", false))
                    result.success(reply)
                    return
                }
                // The package name is the file name here and in spGetBool, so both read and write
                // the same store.
                val spFile: String = context.packageName
                val sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE)
                with(sp.edit()) {
                    putBoolean(key, value)
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so a later spGetBool already sees the value.
                    apply()
                }
                val reply: Map<String, Boolean?> = mapOf<String, Boolean?>(Pair("res", true))
                result.success(reply)
            }
            "spGetBool" -> {
                val key: String? = call.argument<String>("key")
                val defaultValue: Boolean? = call.argument<Boolean>("default")
                // Missing arguments reply res null rather than false, which keeps a bad request
                // apart from a stored false.
                if (key == null || defaultValue == null) {
                    val reply: Map<String, Boolean?> = mapOf(Pair<String, Boolean?>("res", null))
                    result.success(reply)
                    return
                }
                val spFile: String = context.packageName
                val sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE)
                // getBoolean returns defaultValue for a key never saved: an unset key with default
                // true gives {"res": true}.
                val res = sp.getBoolean(key, defaultValue)
                val reply: Map<String, Boolean?> = mapOf(Pair<String, Boolean?>("res", res))
                result.success(reply)
            }
            else -> result.notImplemented()
        }
    }
}
