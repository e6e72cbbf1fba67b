/*
 * Answers Flutter method-channel calls with extras from the hosting activity's intent.
 */
package com.evroren.quickmake.plugin

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Serves the preview page what its activity was started with: "images" (the image paths) and
 * "item_jsonstr" (the template), each asked for by its name. Other methods are not implemented.
 */
object ImagePreviewPlugin {
    const val CHANNEL = "com.evroren.quickmake/ImagePreviewPlugin"

    fun register(registrar: PluginRegistry.Registrar) {
        // The intent is read once here, so a later setIntent is not seen; with no activity, both
        // calls answer null.
        val intent = registrar.activity()?.intent
        // The channel name must match the one the Dart side uses.
        MethodChannel(registrar.messenger(), CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "images" -> result.success(intent?.getStringArrayListExtra("images"))
                "item_jsonstr" -> result.success(intent?.getStringExtra("item_jsonstr"))
                else -> result.notImplemented()
            }
        }
    }
}
