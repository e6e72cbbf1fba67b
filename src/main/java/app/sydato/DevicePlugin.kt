/*
 * Registers DeviceMethodHandler on one method channel, either through the static registerWith path
 * or when the engine attaches the plugin. Detaching removes the handler and drops the channel
 * reference.
 */
package app.sydato

import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import kotlin.jvm.JvmStatic

class DevicePlugin() : FlutterPlugin {

    companion object {
        /**
         * DeviceMethodHandler uses this as its log tag.
         */
        val TAG: String = DevicePlugin::class.java.simpleName

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val devicePlugin = DevicePlugin()
            val messenger = registrar.messenger()
            val context = registrar.context()
            devicePlugin.setupChannel(messenger, context)
        }
    }

    private var channel: io.flutter.plugin.common.MethodChannel? = null


    private fun teardownChannel() {
        // Clearing the handler first stops further calls from reaching DeviceMethodHandler before
        // the reference is dropped.
        channel?.setMethodCallHandler(null)
        channel = null

    }

    fun setupChannel(messenger: BinaryMessenger, context: Context) {
        // This channel name must match the one the Dart side opens, or calls never reach the
        // handler.
        channel = io.flutter.plugin.common.MethodChannel(messenger, "com.evroren.zlcommonplugin")
        val callHandler = DeviceMethodHandler(context)
        channel?.setMethodCallHandler(callHandler)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        val context = binding.applicationContext
        setupChannel(messenger, context)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannel()
    }
}
