/*
 * Passes the preview's buffering state from the LanSong SDK straight to
 * ExportCallback.onBuffering, logging each call under AeTemplateController's tag; no state is kept
 * here.
 */
package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnLanSongSDKPreviewBufferingListener
import com.evroren.framework.utils.Logger
import com.evroren.quickmake.listener.ExportCallback

internal class SdkBufferingListener(private val previewInterf: ExportCallback) : OnLanSongSDKPreviewBufferingListener {
    override fun onLanSongSDKBuffering(buffering: Boolean) {
        Logger.info(
            AeTemplateController.TAG,
            "setOnLanSongSDKPreviewBufferingListener"
        )
        previewInterf.onBuffering(buffering)
    }
}
