/*
 * Single-method callback that hands a list of File objects to its implementer.
 */
package com.evroren.framework.callbacks

import java.io.File

interface FileListCallback {
    fun onFiles(files: List<File>)
}
