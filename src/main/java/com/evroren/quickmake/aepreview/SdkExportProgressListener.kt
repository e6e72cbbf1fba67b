package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnLanSongSDKExportProgressListener
import com.evroren.quickmake.listener.ExportCallback

internal class SdkExportProgressListener(private val previewInterf: ExportCallback) :
    OnLanSongSDKExportProgressListener {
    override fun onLanSongSDKExportProgress(currentTimeMs: Long, progress: Int) {
        // Goes to the same updateExportProgress as AeRenderProgressListener, but repeated values are not
        // filtered.
        previewInterf.updateExportProgress(progress)
    }
}
