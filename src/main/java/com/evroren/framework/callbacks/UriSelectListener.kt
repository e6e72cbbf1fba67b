/*
 * Listener that reports selected Uris with an optional file prefix, or a user query string.
 */
package com.evroren.framework.callbacks

import android.net.Uri

interface UriSelectListener {
    fun onUrisSelected(uris: List<Uri>, filePrefix: String?)
    fun onQuery(userQuery: String)
}
