/*
 * Checks whether a string is a web url.
 */
package com.evroren.framework.utils

object CommonUtils {

    /**
     * True for an http or https url; a local path or null is not a url.
     */
    @JvmStatic
    fun isUrl(str: String?): Boolean {
        if (str == null) {
            return false
        }
        return str.startsWith("http://", true) || str.startsWith("https://", true)
    }
}
