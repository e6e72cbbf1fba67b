// Stands in for the Flutter embedding (not served here): the v1 host activity with its engine.
package io.flutter.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.PluginRegistry

open class FlutterActivity : Activity(), PluginRegistry {
    val flutterEngine: FlutterEngine by lazy { FlutterEngine(this) }

    /**
     * No content view is set, so nothing is drawn, unlike the v1 activity, which shows a
     * FlutterView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine.plugins.attachToActivity(this)
    }

    override fun onDestroy() {
        flutterEngine.destroy()
        super.onDestroy()
    }

    override fun registrarFor(pluginKey: String): PluginRegistry.Registrar = object : PluginRegistry.Registrar {
        override fun messenger(): BinaryMessenger = flutterEngine.dartExecutor
        override fun context(): Context = applicationContext
        override fun activity(): Activity = this@FlutterActivity
    }
}
