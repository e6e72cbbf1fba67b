/*
 * Starts the AE preview once the view reports its draw-pad size, passing the stored activity,
 * watermark flag, view and callback to runAePreview; the reported width and height are not used.
 */
package com.evroren.quickmake.aepreview

import android.app.Activity
import com.lansosdk.box.onDrawPadSizeChangedListener
import com.lansosdk.videoeditor.AECompositionView
import com.evroren.quickmake.listener.ExportCallback

internal class DrawPadSizeListener(
    private val activity: Activity,
    private val withWatermark: Boolean,
    private val aePreview: AECompositionView,
    private val previewInterf: ExportCallback
) : onDrawPadSizeChangedListener {
    override fun onSizeChanged(width: Int, height: Int) {
        AeTemplateController.runAePreview(activity, withWatermark, aePreview, previewInterf)
    }
}
