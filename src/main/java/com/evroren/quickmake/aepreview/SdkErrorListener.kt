package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnLanSongSDKErrorListener
import com.evroren.framework.utils.Logger
import com.evroren.quickmake.listener.ExportCallback

internal class SdkErrorListener(private val previewInterf: ExportCallback) : OnLanSongSDKErrorListener {
    override fun onLanSongSDKError(errorCode: Int) {
        Logger.info(
            AeTemplateController.TAG,
            "setOnLanSongSDKErrorListener"
        )
        // The error code goes to onError unchanged; nothing else is done here.
        previewInterf.onError(errorCode)
    }
}
