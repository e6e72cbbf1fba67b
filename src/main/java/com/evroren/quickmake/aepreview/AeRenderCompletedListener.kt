/*
 * Handles the end of an AECompositionExecute export. It hides the progress dialog, releases and
 * drops the shared renderer, clears running so another export can start, then passes the output
 * path on.
 */
package com.evroren.quickmake.aepreview

import com.lansosdk.box.OnAERenderCompletedListener
import com.evroren.quickmake.listener.ExportCallback

internal class AeRenderCompletedListener(private val previewInterf: ExportCallback, private val withWatermark: Boolean) : OnAERenderCompletedListener {
    override fun onCompleted(dstPath: String?) {
        previewInterf.hideProgressDialog()
        AeTemplateController.running = false
        if (AeTemplateController.aeExecute != null) {
            AeTemplateController.aeExecute!!.release()
            AeTemplateController.aeExecute = null
        }

        previewInterf.exportFinished(dstPath!!, withWatermark)

        // Resetting to -1 makes any non-negative first progress value of the next export count as
        // a change.
        AeTemplateController.previewProgress = -1
    }
}
