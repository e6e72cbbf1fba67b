/*
 * Turns a uri into a file system path, reading the media store for content uris.
 */
package com.evroren.framework.common

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtils {

    /**
     * A file uri gives its path; a content uri gives the file path the media store keeps for it.
     * Anything else, or a row that cannot be read, gives null.
     */
    @JvmStatic
    fun uriToPath(context: Context?, uri: Uri): String? {
        when (uri.scheme) {
            // A uri with no scheme is taken as a bare path.
            null, ContentResolver.SCHEME_FILE -> return uri.path
            ContentResolver.SCHEME_CONTENT -> {
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                // use closes the cursor on every exit; a null context or a null cursor falls
                // through to null.
                context?.contentResolver?.query(uri, projection, null, null, null)?.use {
                    if (it.moveToFirst()) {
                        return it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    }
                }
            }
        }
        return null
    }
}
