/*
 * Callback that receives a single path string through onPath.
 */
package com.evroren.framework.callbacks

interface PathCallback {
    fun onPath(path: String)
}
