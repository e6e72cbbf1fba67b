/*
 * Gives every test one name for FlutterNativePlugin's channel and one helper that posts to it.
 */
package com.evroren.quickmake.nativeplugin

import com.evroren.quickmake.testing.Dart

const val NATIVE_CHANNEL = "com.evroren.quickmake/FlutterNativePlugin"

/** A call on FlutterNativePlugin's channel for a job that may never answer (Dart.post). */
fun post(method: String, args: Any?): Dart.Answer? = Dart.post(NATIVE_CHANNEL, method, args)
