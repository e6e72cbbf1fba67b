/*
 * Unwraps a server response envelope. An errno of 0 yields the data payload, and any other errno
 * is thrown as a ServerException carrying errno and errmsg, which fails the RxJava stream that
 * applies this function.
 */
package com.evroren.framework.http

import com.evroren.framework.beans.HttpResult
import com.evroren.framework.exception.ServerException
import com.evroren.framework.utils.Logger
import io.reactivex.rxjava3.functions.Function

class ServerResultFunc<T> : Function<HttpResult<T>, T> {
    companion object {
        private val TAG: String
        init{
            TAG = ServerResultFunc::class.java.simpleName
        }
    }


    override fun apply(httpResult: HttpResult<T>?): T {
        // Example: errno 0 returns data, while errno 5 logs a warning and throws
        // ServerException(5, errmsg). A null httpResult throws NullPointerException here.
        if (httpResult!!.errno != 0) {
            Logger.w(TAG, "Errno is not 0")
            throw ServerException(httpResult.errno, httpResult.errmsg)
        }
        return httpResult.data
    }
}
