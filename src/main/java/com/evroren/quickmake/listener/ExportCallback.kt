package com.evroren.quickmake.listener

/**
 * Every method has an empty default body, so implementers override only the events they need.
 */
interface ExportCallback {
    fun onStart() {}
    fun onBusyChanged(busy: Boolean) {}
    fun onProgress(progress: Int) {}
    fun onFinish() {}
    fun onError2(code: Int) {}
    fun onRetry(attempt: Int) {}
    fun onEnabledChanged(enabled: Boolean) {}
    fun onResult(path: String, success: Boolean) {}
}
