package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnLanSongSDKErrorListener
import com.evroren.framework.util.Logger
import com.evroren.quickmake.listener.ExportCallback

internal class SdkErrorListener(private val previewInterf: ExportCallback) : OnLanSongSDKErrorListener {
    override fun onLanSongSDKError(errorcode: Int) {
        Logger.info(
            AeTemplateController.TAG,
            "setOnLanSongSDKErrorListener"
        )
        // The error code goes to onRetry unchanged; nothing else is done here.
        previewInterf.onRetry(errorcode)
    }
}
