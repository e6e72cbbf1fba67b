/*
 * Turns any error into the Throwable returned by ExceptionEngine.handleException and emits it as a
 * failed Single. Its shape matches the function that Single.onErrorResumeNext takes, so the stream
 * still fails, but with the converted error.
 */
package com.evroren.framework.http

import com.evroren.framework.exception.ExceptionEngine
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class HttpResultFunc<T> : Function<Throwable, Single<T>> {

    private val tag = HttpResultFunc::class.java.simpleName

    override fun apply(throwable: Throwable): Single<T> {
        return Single.error(ExceptionEngine.handleException(throwable))
    }


}
