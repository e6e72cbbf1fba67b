/*
 * Thin wrappers over android.util.Log that Java can call as static methods.
 */
package com.evroren.framework.utils

import android.util.Log

/**
 * The framework's one logger. Every level writes to logcat under the caller's tag; a null message
 * is logged as "null".
 */
object Logger {
    @JvmStatic fun v(tag: String, msg: String?) { Log.v(tag, msg.toString()) }
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun w(tag: String, msg: String?) { Log.w(tag, msg.toString()) }
    @JvmStatic fun e(tag: String, msg: String?) { Log.e(tag, msg.toString()) }
    /**
     * log and debug are aliases of d, and error is an alias of e, so each writes at the same level
     * as the call it wraps.
     */
    @JvmStatic fun log(tag: String, msg: String?) = d(tag, msg)
    @JvmStatic fun debug(tag: String, msg: String?) = d(tag, msg)
    /**
     * info is the only call here that writes at the info level.
     */
    @JvmStatic fun info(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun error(tag: String, msg: String?) = e(tag, msg)
}
