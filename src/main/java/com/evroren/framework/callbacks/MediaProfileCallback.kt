/*
 * Callback that receives a list of MediaProfile values in one call.
 */
package com.evroren.framework.callbacks

import com.evroren.framework.beans.MediaProfile

interface MediaProfileCallback {
    fun onProfiles(mediaProfiles: List<MediaProfile>)
}
