/*
 * Handles an export render error. It cancels and drops the shared renderer and clears running so
 * export can be retried, then closes progress dialogs and shows the error text on the UI thread.
 */
package com.evroren.quickmake.aepreview

import android.app.Activity
import com.lansosdk.box.OnAERenderErrorListener
import com.evroren.quickmake.chat.DialogUtils
import com.evroren.quickmake.chat.ProgressDialogHelper

internal class AeRenderErrorListener(private val activity: Activity) : OnAERenderErrorListener {
    override fun onError(error: String?) {
        if (AeTemplateController.aeExecute != null) {
            AeTemplateController.aeExecute!!.cancel()
            AeTemplateController.aeExecute = null
        }
        AeTemplateController.running = false
        // Dialogs are touched only through runOnUiThread, so this callback need not arrive on the
        // main thread.
        activity.runOnUiThread {
            ProgressDialogHelper.dismissAll()
            DialogUtils.show(activity, "执行错误 - $error")
        }
    }
}
