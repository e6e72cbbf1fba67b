/*
 * Forwards export progress only when the percentage changes, using
 * AeTemplateController.previewProgress as the last value sent; repeated values are dropped.
 */
package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnAERenderProgressListener
import com.evroren.quickmake.listener.ExportCallback

internal class AeRenderProgressListener(private val previewInterf: ExportCallback) : OnAERenderProgressListener {
    override fun onProgress(currentTimeMs: Long, progress: Int) {
        if (progress != AeTemplateController.previewProgress) {
            previewInterf.updateExportProgress(progress)
            AeTemplateController.previewProgress = progress
        }
    }
}
