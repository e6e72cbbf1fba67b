package com.evroren.framework.beans

/**
 * One media item of a list: pathurl is a local path or a url; type "2" is a video.
 */
data class MediaIdPathUrl(var id: String? = null, var pathurl: String? = null, var type: String? = null)
