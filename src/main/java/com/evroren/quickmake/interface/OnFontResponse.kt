/*
 * Lets a screen receive a list of profiles from FontResponseDispatcher.
 */
package com.evroren.quickmake.`interface`

import com.evroren.framework.beans.MediaProfile

/**
 * Receives Dart's answer to a font query (font_response), parsed into profiles.
 */
interface OnFontResponse {
    fun onFontResponse(res: List<MediaProfile>)
}
