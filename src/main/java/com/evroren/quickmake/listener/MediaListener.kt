/*
 * Callback that receives the mutable list of selected media profiles.
 */
package com.evroren.quickmake.listener

import com.evroren.framework.beans.MediaProfile

interface MediaListener {
    fun onMediaSelected(profiles: MutableList<MediaProfile>)
}
