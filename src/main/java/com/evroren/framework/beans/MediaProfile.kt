package com.evroren.framework.beans

/**
 * A media entry (such as a font) passed as JSON between Dart and the image editor's page: id and
 * name identify it, url is where it is served and path the local file once downloaded.
 */
data class MediaProfile(
    var id: String? = null,
    var name: String? = null,
    var url: String? = null,
    var path: String? = null
)
