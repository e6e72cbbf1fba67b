/*
 * Generic supplier whose getValue may return null instead of a value.
 */
package com.evroren.framework.callbacks

interface ValueProvider<T> {
    fun getValue(): T?
}
