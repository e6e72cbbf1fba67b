/*
 * Returns the same fixed log tag on every call.
 */
package com.evroren.framework.share

object ShareLogTag {
    fun tag(): String = "ShareUtils"
}
