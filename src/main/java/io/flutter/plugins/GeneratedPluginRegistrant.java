/*
 * Adds three plugins, in a fixed order, to the engine of the activity passed in as the registry.
 */
package io.flutter.plugins;

import app.sydato.DevicePlugin;
import com.evroren.quickmake.nativeplugin.FlutterNativePlugin;
import com.evroren.quickmake.nativeplugin.VideoExportPlugin;
import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Joins the app's plugins to the host activity's engine; the engine attaches each to itself and
 * to the activity.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        // The registry must be a FlutterActivity; any other PluginRegistry makes this cast throw
        // ClassCastException before any plugin is added.
        FlutterEngine engine = ((FlutterActivity) registry).getFlutterEngine();
        engine.getPlugins().add(new FlutterNativePlugin());
        engine.getPlugins().add(new VideoExportPlugin());
        engine.getPlugins().add(new DevicePlugin());
    }
}
