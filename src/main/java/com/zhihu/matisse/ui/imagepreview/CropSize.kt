/*
 * Immutable width and height pair, with value equality from the data class.
 */
package com.zhihu.matisse.ui.imagepreview

data class CropSize(val width: Int, val height: Int)
