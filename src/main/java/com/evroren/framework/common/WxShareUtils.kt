/*
 * Helpers for WeChat sharing: thumbnail bytes from a bitmap and a transaction id for each request.
 */
package com.evroren.framework.common

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object WxShareUtils {

    /**
     * Encodes the bitmap as PNG bytes (a WeChat thumbnail); with needRecycle the bitmap is recycled
     * afterwards.
     */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            // Recycling comes after compress, which needs the pixels; by then the bytes are
            // already in output.
            bitmap.recycle()
        }
        return output.toByteArray()
    }

    /**
     * A transaction id unique to this request: the type followed by the current time.
     */
    @JvmStatic
    fun buildTransaction(type: String?): String {
        // For type "img" and a clock reading of 123 ms this gives img123.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
