/*
 * Checks the server-result chain: a Single of HttpResult is mapped through ServerResultFunc, and
 * any error is turned by HttpResultFunc into a ServerException that carries errno and errmsg.
 */
package com.evroren.framework.http

import com.evroren.framework.beans.HttpResult
import com.evroren.framework.exception.ServerException
import io.reactivex.rxjava3.core.Single
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ResultFuncTest {

    /**
     * map runs before onErrorResumeNext, so a ServerException thrown by the map step also passes
     * through HttpResultFunc; test() subscribes at once and records the outcome.
     */
    private fun answer(result: Single<HttpResult<String>>) =
        result.map(ServerResultFunc<String>()).onErrorResumeNext(HttpResultFunc<String>()).test()

    @Test
    fun errnoZeroGivesDataElseServerException() {
        answer(Single.just(HttpResult(0, null, "data"))).assertValue("data")
        answer(Single.just(HttpResult(-3, "bad token", "x")))
            .assertError { it is ServerException && it.errno == -3 && it.errmsg == "bad token" }
        // any other failure is mapped to a ServerException too
        answer(Single.error(IOException("down"))).assertError { it is ServerException && it.errmsg == "网络错误" }
    }
}
