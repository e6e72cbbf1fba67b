/*
 * Orders QMJsonLayer by ascending startFrame, so layers with Float.MAX_VALUE sort last.
 */
package com.evroren.quickmake.aepreview

import com.evroren.quickmake.model.QMJsonLayer

internal class LayerStartFrameComparator : Comparator<QMJsonLayer> {
    override fun compare(first: QMJsonLayer, second: QMJsonLayer): Int {
        return compareValues(first.startFrame, second.startFrame)
    }
}
