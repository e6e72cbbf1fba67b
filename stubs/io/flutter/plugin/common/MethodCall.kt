// Stands in for the Flutter embedding (not served here): a method call from Dart.
package io.flutter.plugin.common

/**
 * The argument method reads only Map arguments, while the real class also reads JSONObject
 * arguments.
 */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {

    /** The value under key when the arguments are a map; null when there are no arguments. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
