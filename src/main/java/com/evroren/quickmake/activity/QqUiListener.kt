/*
 * Adapts the QQ SDK's IUiListener so that subclasses handle only a successful result, while errors
 * and cancels are handled here the same way for all.
 */
package com.evroren.quickmake.activity

import android.app.Activity
import android.widget.Toast
import com.evroren.framework.utils.Logger
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * Base of the QQ SDK listeners: a completed request hands its response to onResult. An error is
 * logged under logTag and shown as a toast on the activity; a cancel is only logged.
 */
abstract class QqUiListener(private val activity: Activity) : IUiListener {
    val logTag = "QqUiListener"

    abstract fun onResult(res: Any?)

    override fun onComplete(response: Any?) {
        // The response is passed on as it is; its type depends on the request.
        onResult(response)
    }

    override fun onError(error: UiError) {
        Logger.error(logTag, "error ${error.errorCode}: ${error.errorMessage}")
        // The toast shows only the SDK's message, not the error code.
        Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun onCancel() {
        Logger.info(logTag, "cancel")
    }
}
