// Stands in for the Flutter embedding (not served here): the engine's messenger, which also plays
// the Dart side (no Dart runs here).
package io.flutter.embedding.engine.dart

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {

    /** What Dart does with a native -> Dart call. */
    interface DartSide {
        fun onInvoke(channel: String, method: String, arguments: Any?, result: MethodChannel.Result?)
    }

    companion object {
        /** Receives every native -> Dart call on any channel; without it such calls are not implemented. */
        @JvmStatic
        var dartSide: DartSide? = null
    }

    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val streams = HashMap<String, EventChannel.StreamHandler>()
    private val platform = Handler(Looper.getMainLooper())

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streams.remove(channel) else streams[channel] = handler
    }

    /**
     * The call reaches dartSide on the caller's thread before this returns, while the real
     * messenger sends it to Dart and answers later on the platform thread.
     */
    override fun invokeMethod(channel: String, method: String, arguments: Any?, callback: MethodChannel.Result?) {
        val side = dartSide
        if (side == null) callback?.notImplemented() else side.onInvoke(channel, method, arguments, callback)
    }

    /** A Dart -> native call: delivered on the platform thread to the channel's handler, which answers reply. */
    fun callFromDart(channel: String, method: String, args: Any?, reply: MethodChannel.Result) {
        platform.post {
            val handler = handlers[channel]
            if (handler == null) {
                reply.notImplemented()
                return@post
            }
            try {
                handler.onMethodCall(MethodCall(method, args), reply)
            } catch (e: RuntimeException) {
                reply.error("error", e.message, Log.getStackTraceString(e))
            }
        }
    }

    /** Dart starts listening on an event channel; events reach sink. */
    fun listenFromDart(channel: String, args: Any?, sink: EventChannel.EventSink) {
        platform.post {
            val handler = streams[channel]
            if (handler == null) sink.error("error", "No active stream handler on $channel", null)
            else handler.onListen(args, sink)
        }
    }

    fun cancelFromDart(channel: String, args: Any?) {
        platform.post { streams[channel]?.onCancel(args) }
    }
}
