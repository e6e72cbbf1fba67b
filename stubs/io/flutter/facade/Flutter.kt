// Stands in for the Flutter embedding (not served here): the v1 facade that makes Flutter fragments.
package io.flutter.facade

import android.os.Bundle
import io.flutter.embedding.android.FlutterFragment

object Flutter {
    @JvmStatic
    fun createFragment(initialRoute: String): FlutterFragment = FlutterFragment().apply {
        arguments = Bundle().apply { putString(FlutterFragment.ARG_INITIAL_ROUTE, initialRoute) }
    }
}
