/*
 * Sends a url to whatever app handles it; if there is none, startActivity throws
 * ActivityNotFoundException.
 */
package com.evroren.quickmake.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a url in the device's browser (a plain view intent, the system picks the app).
 */
object BrowserHelper {
    fun open(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
