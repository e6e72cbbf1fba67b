/*
 * Playback listener whose four hooks all default to empty bodies, so implementers override only
 * the ones they need.
 */
package com.evroren.framework.callbacks

interface PlaybackListener {
    fun onMessage(message: String?) {}
    fun onProgress(percent: Int) {}
    fun start() {}
    fun onFinished() {}
}
