/*
 * Holds an argument key string that only this file can see.
 */
package com.zhihu.matisse.ui.imagepreview

private const val MESSAGE_ARG_KEY = "ARG_MESSAGE"
