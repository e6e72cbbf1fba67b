package com.evroren.framework.exception

/**
 * A server answer with a non-zero errno, or a failure ExceptionEngine mapped to a code.
 */
class ServerException(val errno: Int, val errmsg: String?) : RuntimeException(errmsg)
