/*
 * Wraps Kotlin's File.copyTo so Java callers can use it as a static method.
 */
package com.evroren.framework.utils

import java.io.File

object FileUtils {

    /**
     * Copies src over dst, making dst's folders first. Failures are thrown to the caller.
     */
    @JvmStatic
    fun copyFile(src: File, dst: File) {
        src.copyTo(dst, overwrite = true)
    }
}
