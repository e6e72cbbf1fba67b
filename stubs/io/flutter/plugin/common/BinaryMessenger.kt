// Stands in for the Flutter embedding (not served here): the messenger between native and Dart.
package io.flutter.plugin.common

/** Carries channel traffic by channel name; the engine's DartExecutor plays the Dart side. */
interface BinaryMessenger {
    /**
     * This messenger takes decoded calls by channel name, while the real messenger sends encoded
     * byte buffers.
     */
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?)

    /** A native -> Dart method call. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, callback: MethodChannel.Result?)
}
