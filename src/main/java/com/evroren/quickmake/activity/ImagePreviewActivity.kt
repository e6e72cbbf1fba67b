/*
 * Hosts a Flutter screen whose creation registers the generated plugins, then ImagePreviewPlugin
 * through a registrar keyed by that plugin's CHANNEL.
 */
package com.evroren.quickmake.activity

import android.os.Bundle
import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant
import com.evroren.quickmake.plugin.ImagePreviewPlugin

class ImagePreviewActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)
        ImagePreviewPlugin.apply {
            // Inside apply, this means ImagePreviewPlugin, so the activity's registrar is reached
            // through the labelled this@ImagePreviewActivity.
            this.register(this@ImagePreviewActivity.registrarFor(this.CHANNEL))
        }
    }
}
