/*
 * Single-method callback that receives the new value when a flag changes.
 */
package com.evroren.quickmake.listener

interface FlagListener {
    fun onFlagChanged(flag: Boolean)
}
