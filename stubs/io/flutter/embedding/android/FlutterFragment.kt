// Stands in for the Flutter embedding (not served here): a fragment showing a Flutter route. No Dart
// UI runs here, so it shows the route's name.
package io.flutter.embedding.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

open class FlutterFragment : Fragment() {
    companion object {
        const val ARG_INITIAL_ROUTE = "initial_route"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = arguments?.getString(ARG_INITIAL_ROUTE) }
}
