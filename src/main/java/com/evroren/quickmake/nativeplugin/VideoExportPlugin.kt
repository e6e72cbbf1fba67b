/*
 * Forwards export-progress broadcasts to Flutter over an event channel. Attaching to the engine
 * creates the channel on the engine's messenger and makes this plugin its stream handler. When
 * Dart starts listening, a ProgressReceiver is registered on the application context for the
 * export-progress action and pushes each broadcast's percent to the sink. Cancelling, or detaching
 * from the engine, unregisters it. The activity is only tracked: set on attach and cleared on
 * detach.
 */
package com.evroren.quickmake.nativeplugin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.evroren.framework.utils.Logger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel

class VideoExportPlugin : FlutterPlugin, ActivityAware, EventChannel.StreamHandler {
    private val tag = VideoExportPlugin::class.java.simpleName
    private var activity: Activity? = null
    private var context: Context? = null
    /**
     * Non-null exactly while a receiver is registered, so registering and unregistering each
     * happen once.
     */
    private var receiver: BroadcastReceiver? = null

    companion object PluginCompanion {
        var channelName = "com.evroren.quickmake/VideoExportEventPlugin"
        /**
         * Companion fields are shared by every plugin instance, so the latest engine attach sets
         * the channel.
         */
        var channel: EventChannel? = null
    }


    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = EventChannel(binding.binaryMessenger, channelName)
        context = binding.applicationContext
        channel?.setStreamHandler(this)

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // A listener still active has its receiver unregistered with the engine gone.
        onCancel(null)
        channel?.setStreamHandler(null)
        channel = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        Logger.log(tag, "onListen")
        // A repeated listen keeps the first receiver and its sink.
        if (receiver == null) {
            receiver = ProgressReceiver(events)
            context?.registerReceiver(
                receiver,
                IntentFilter("quickmake_video_export_progress")
            )
        }
    }

    override fun onCancel(arguments: Any?) {
        if (receiver != null) {
            context?.unregisterReceiver(receiver!!)
        }
        receiver = null
    }

    class ProgressReceiver(val events: EventChannel.EventSink?) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Sends the percent extra, or 0 when it is absent; for example, percent 42 reaches
            // Dart as 42, and a null intent sends null.
            events?.success(intent?.getIntExtra("percent", 0))
        }
    }
}
