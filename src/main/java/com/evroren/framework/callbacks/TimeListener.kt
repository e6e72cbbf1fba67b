/*
 * Callback that receives a millisecond value through onTick.
 */
package com.evroren.framework.callbacks

interface TimeListener {
    fun onTick(millis: Long)
}
