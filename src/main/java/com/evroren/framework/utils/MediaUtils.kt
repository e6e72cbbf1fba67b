/*
 * Makes new files visible to the media store.
 */
package com.evroren.framework.utils

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaUtils {

    /**
     * Asks the media scanner to index the files so galleries list them. mimeTypes and callback
     * may be null, as MediaScannerConnection allows.
     */
    @JvmStatic
    fun scanFiles(
        context: Context,
        files: List<File>,
        mimeTypes: Array<String>?,
        callback: MediaScannerConnection.OnScanCompletedListener?
    ) {
        // Absolute paths are passed. The scan runs in the background, and the callback, if given,
        // fires once for each file.
        MediaScannerConnection.scanFile(
            context, files.map { it.absolutePath }.toTypedArray(), mimeTypes, callback
        )
    }
}
