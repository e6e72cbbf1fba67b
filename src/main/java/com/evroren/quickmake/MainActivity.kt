/*
 * Starts the Flutter UI. onCreate lets the superclass build the activity first and then registers
 * the generated plugins on it.
 */
package com.evroren.quickmake

import android.os.Bundle
import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

/**
 * The launcher: the Flutter host activity, with the app's plugins joined to its engine.
 */
class MainActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)
    }
}
