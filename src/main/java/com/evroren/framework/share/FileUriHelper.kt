/*
 * Makes FileProvider content uris for files the app shares.
 */
package com.evroren.framework.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUriHelper {

    /**
     * A content uri for the file through the app's FileProvider (authority <package>.fileProvider),
     * for any mime type. Throws IllegalArgumentException for a file outside the provider's paths.
     */
    fun getFileUri(context: Context, mimeType: String, file: File): Uri {
        // The authority must match the provider declared in the manifest, or getUriForFile fails.
        return FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
    }
}
