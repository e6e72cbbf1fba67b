package com.zhihu.matisse.ui.imagepreview

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zhihu.matisse.R
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [ImagePreviewFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ImagePreviewFragment : Fragment() {
    // TODO: Rename and change types of parameters
    private var firstParam: String? = null
    private var secondParam: String? = null
    private var listener: OnUriSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set only when the host implements the interface; otherwise deliverUri does nothing.
        if (context is OnUriSelectedListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both params stay null and the text view shows nothing.
        arguments?.let {
            firstParam = it.getString("param1")
            secondParam = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_blank, container, false)

        val textView = view.findViewById<TextView>(R.id.tv_text)
        textView.text = firstParam

        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment keeps no reference to a departed host.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun deliverUri(uri: Uri) {
        listener?.onUriSelected(uri)
    }

    /**
     * This interface can be implemented by activities that contain this
     * fragment to receive a [Uri] from it.
     */
    interface OnUriSelectedListener {
        fun onUriSelected(uri: Uri)
    }

    companion object {

        /**
         * 使用工厂法创建 Fragment 实例。
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ImagePreviewFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String): ImagePreviewFragment {
            // Values go into arguments so they are restored when the system recreates the
            // fragment.
            val fragment = ImagePreviewFragment()
            val args = Bundle()
            // These keys must match the strings read in onCreate.
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

}
