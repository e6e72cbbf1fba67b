package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnLanSongSDKProgressListener
import com.evroren.quickmake.listener.ExportCallback

internal class SdkProgressListener(private val previewInterf: ExportCallback) : OnLanSongSDKProgressListener {
    override fun onLanSongSDKProgress(currentTimeMs: Long, progress: Int) {
        // Playback progress goes to updatePlayProgress, kept apart from export progress.
        previewInterf.updatePlayProgress(progress)
    }
}
