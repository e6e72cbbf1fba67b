/*
 * Declares the contract for an account service: setup from a Context, and authorization checks and
 * requests made against an Activity. It also covers logout and session clearing, a token that can
 * be read, replaced or observed as an RxJava Observable, and a nullable error message.
 */
package com.evroren.framework.callbacks

import android.app.Activity
import android.content.Context
import io.reactivex.rxjava3.core.Observable

interface AccountManager {
    fun init(context: Context)
    fun getStatus(activity: Activity): Int
    fun isAuthorized(activity: Activity): Boolean
    fun isLoggedIn(): Boolean
    fun checkAuth(activity: Activity): Boolean
    fun requestAuth(activity: Activity): Boolean
    fun logout(context: Context)
    fun clearSession(context: Context)
    fun getToken(): String
    fun setToken(token: String)
    fun observeToken(): Observable<String>
    fun getError(): String?
}
