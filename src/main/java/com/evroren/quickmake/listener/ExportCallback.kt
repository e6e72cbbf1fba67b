/*
 * Callbacks for preview, playback and export events; every method has an empty default, so
 * implementers override only what they need.
 */
package com.evroren.quickmake.listener

interface ExportCallback {
    fun previewFinished() {}
    fun onBuffering(buffering: Boolean) {}
    fun updateExportProgress(progress: Int) {}
    fun updatePlayProgress(progress: Int) {}
    fun hideProgressDialog() {}
    fun onError(errcode: Int) {}
    fun updatePlayView(play: Boolean) {}
    fun exportFinished(path: String, hasWatermark: Boolean) {}
}
