/*
 * Generic supplier whose one method returns a list of items of type T.
 */
package com.evroren.framework.callbacks

interface ItemProvider<T> {
    fun getItems(): List<T >
}
