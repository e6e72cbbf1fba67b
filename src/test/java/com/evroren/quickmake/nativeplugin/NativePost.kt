package com.evroren.quickmake.nativeplugin

import com.evroren.quickmake.testing.Dart
import io.flutter.plugin.common.MethodChannel

const val NATIVE_CHANNEL = "com.evroren.quickmake/FlutterNativePlugin"

/**
 * Sends a call as Dart would for a job that may never answer, idles once, and gives the answer
 * if one came (Dart.call would wait its full bound for such jobs).
 */
fun post(method: String, args: Any?): Dart.Answer? {
    var answer: Dart.Answer? = null
    Dart.executor.callFromDart(NATIVE_CHANNEL, method, args, object : MethodChannel.Result {
        override fun success(result: Any?) { answer = Dart.Answer("success", result, null, null) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answer = Dart.Answer("error", errorDetails, errorCode, errorMessage)
        }
        override fun notImplemented() { answer = Dart.Answer("notImplemented", null, null, null) }
    })
    Dart.idle()
    return answer
}
