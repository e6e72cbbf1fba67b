// Stands in for the Flutter embedding (not served here): the engine that holds the plugins.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * Keeps plugins and relays attach and detach; unlike Flutter's engine, runs no Dart code.
 */
class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor))

    class Plugins(private val binding: FlutterPlugin.FlutterPluginBinding) {
        private val added = ArrayList<FlutterPlugin>()
        private var activity: ActivityPluginBinding? = null

        /** Attaches the plugin to the engine, and to the activity if one is attached. */
        fun add(plugin: FlutterPlugin) {
            // Unlike Flutter, a plugin class already added is added again.
            added.add(plugin)
            plugin.onAttachedToEngine(binding)
            activity?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
        }

        fun attachToActivity(activity: Activity) {
            val activityBinding = ActivityPluginBinding(activity)
            this.activity = activityBinding
            added.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(activityBinding) }
        }

        fun detachFromActivity() {
            added.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
            activity = null
        }

        fun removeAll() {
            added.forEach { it.onDetachedFromEngine(binding) }
            added.clear()
        }
    }

    fun destroy() {
        plugins.detachFromActivity()
        plugins.removeAll()
    }
}
