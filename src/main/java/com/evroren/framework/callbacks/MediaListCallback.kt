/*
 * Callback that receives a list of MediaIdPathUrl values in one call.
 */
package com.evroren.framework.callbacks

import com.evroren.framework.beans.MediaIdPathUrl

interface MediaListCallback {
    fun onMediaList(mediaIdPaths: List<MediaIdPathUrl>)
}
