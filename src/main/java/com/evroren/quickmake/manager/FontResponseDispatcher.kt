/*
 * A singleton bridge: the MediaProfileCallback side calls onProfiles, which forwards to the
 * receiver that was registered last.
 */
package com.evroren.quickmake.manager

import com.evroren.framework.beans.MediaProfile
import com.evroren.framework.callbacks.MediaProfileCallback
import com.evroren.quickmake.`interface`.OnFontResponse

/**
 * Hands Dart's font profiles to the one registered receiver (the open editor); register(null)
 * drops it, and profiles arriving with no receiver are dropped.
 */
class FontResponseDispatcher private constructor() : MediaProfileCallback {
    private var receiver: OnFontResponse? = null

    fun register(receiver: OnFontResponse?) {
        // A new registration replaces the old one; only one receiver is kept.
        this.receiver = receiver
    }

    override fun onProfiles(mediaProfiles: List<MediaProfile>) {
        receiver?.onFontResponse(mediaProfiles)
    }

    companion object {
        /**
         * Created once, when the class is first used.
         */
        val instance = FontResponseDispatcher()
    }
}
