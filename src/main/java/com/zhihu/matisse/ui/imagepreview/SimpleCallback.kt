/*
 * Declares a callback with a single method that takes no arguments and returns nothing.
 */
package com.zhihu.matisse.ui.imagepreview

interface SimpleCallback {
    fun run()
}
