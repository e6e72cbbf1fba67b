// Stands in for the Flutter embedding (not served here): the v1 plugin registry.
package io.flutter.plugin.common

import android.app.Activity
import android.content.Context

/**
 * This registry has only registrarFor, while the real registry also has hasPlugin and
 * valuePublishedByPlugin.
 */
interface PluginRegistry {
    fun registrarFor(pluginKey: String): Registrar

    interface Registrar {
        fun messenger(): BinaryMessenger
        fun context(): Context
        fun activity(): Activity?
    }
}
