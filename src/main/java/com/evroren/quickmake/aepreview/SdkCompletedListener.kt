/*
 * Handles the end of an AECompositionView run set up by startAePreview. It hides the progress
 * dialog and reports an export result only while the view says an export is running, so dstPath is
 * dereferenced only then. It then pauses the preview and tells the callback that playback stopped
 * and the preview finished.
 */
package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnLanSongSDKCompletedListener
import com.lansosdk.videoeditor.AECompositionView
import com.evroren.framework.utils.Logger
import com.evroren.quickmake.listener.ExportCallback

internal class SdkCompletedListener(
    private val previewInterf: ExportCallback,
    private val aePreview: AECompositionView,
    private val withWatermark: Boolean
) : OnLanSongSDKCompletedListener {

    override fun onLanSongSDKCompleted(dstPath: String?) {
        Logger.info(
            AeTemplateController.TAG,
            "setOnLanSongSDKCompletedListener"
        )

        /**
         * 完成
         */
        previewInterf.hideProgressDialog()
        if (aePreview.isExportRunning) {
            // 完成导出
            previewInterf.exportFinished(dstPath!!, withWatermark)
        }
        aePreview.pausePreview()

        previewInterf.updatePlayView(false)

        previewInterf.previewFinished()
    }
}
