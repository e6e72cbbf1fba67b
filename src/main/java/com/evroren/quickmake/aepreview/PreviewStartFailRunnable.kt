/*
 * Shows a failure dialog; startAEExport posts it with runOnUiThread when startExport returns
 * false.
 */
package com.evroren.quickmake.aepreview

import android.app.Activity
import com.evroren.quickmake.chat.DialogUtils

internal class PreviewStartFailRunnable(
    private val activity: Activity
) : Runnable {
    override fun run() {
        DialogUtils.show(activity, "AE预览开启失败.")
    }
}
