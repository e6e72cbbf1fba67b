package com.evroren.framework.beans

/**
 * A server answer: errno 0 means success and data holds the payload; otherwise errmsg says why.
 */
data class HttpResult<T>(val errno: Int, val errmsg: String?, val data: T)
