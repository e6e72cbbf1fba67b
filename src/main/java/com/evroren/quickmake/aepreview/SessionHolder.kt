/*
 * Process-wide holder for one nullable string, null until something assigns it.
 */
package com.evroren.quickmake.aepreview

object SessionHolder {
    val tag = SessionHolder::class.java.simpleName
    var value: String? = null
}
