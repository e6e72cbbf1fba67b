/*
 * Maps any failure from a request to a ServerException with one of three local codes.
 */
package com.evroren.framework.exception

import com.google.gson.JsonParseException
import java.io.IOException

object ExceptionEngine {
    /**
     * Codes given to failures mapped here; a ServerException that already carries an errno keeps
     * it.
     */
    private const val UNKNOWN = 1000
    private const val PARSE_ERROR = 1001
    private const val NETWORK_ERROR = 1002

    /**
     * A ServerException passes through as it is; any other failure becomes a ServerException with
     * a code and message telling whether parsing, the network or something else failed.
     */
    @JvmStatic
    fun handleException(e: Throwable): ServerException {
        // The ServerException case comes first, so an existing code is never replaced.
        return when (e) {
            is ServerException -> e
            is JsonParseException -> ServerException(PARSE_ERROR, "解析错误")
            is IOException -> ServerException(NETWORK_ERROR, "网络错误")
            else -> ServerException(UNKNOWN, "未知错误")
        }
    }
}
