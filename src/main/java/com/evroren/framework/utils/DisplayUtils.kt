/*
 * Converts dp to pixels.
 */
package com.evroren.framework.utils

import android.content.Context

object DisplayUtils {

    /**
     * dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 gives 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
