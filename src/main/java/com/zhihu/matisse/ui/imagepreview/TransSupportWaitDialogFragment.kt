/*
 * Shows a centered wait dialog that wraps its content and takes its message text from the fragment
 * arguments. newInstance stores the message in a Bundle under "ARG_MESSAGE". onCreate reads it
 * back into mMessage, and onCreateDialog, which runs afterward, puts it on the text view of the
 * inflated layout. onStart then makes the window background transparent and centers the window.
 */
package com.zhihu.matisse.ui.imagepreview

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zhihu.matisse.R

class TransSupportWaitDialogFragment : DialogFragment() {
    private var mMessage: String? = null
    private val mTag = TransSupportWaitDialogFragment::class.java.simpleName
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.v(mTag, "onCreateDialog")
        val builder = AlertDialog.Builder(
            requireActivity()
        )

        // Get the layout inflater
        val inflater = requireActivity().layoutInflater
        val contentView = inflater.inflate(R.layout.matisse_dialog_trans_wait, null)
        val tvMessage = contentView.findViewById<TextView>(R.id.tv_message)
        // The text is set only when an argument was supplied; otherwise the layout's own text
        // stays.
        mMessage?.let { tvMessage.text = it }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(contentView)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateDialog, so mMessage is ready when the view is built. The key
        // must match the one newInstance writes.
        arguments?.let {
            mMessage = it.getString("ARG_MESSAGE")
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (null != window) {
            // A transparent background means only what the inflated layout draws is visible, not
            // the default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Reassigning the attributes applies the changed gravity and size to the window.
            window.attributes = params
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 使用工厂方法创建实例
         * @return TransSupportWaitDialogFragment
         */
        @JvmStatic
        fun newInstance(message: String): TransSupportWaitDialogFragment {
            val dialog = TransSupportWaitDialogFragment()
            val options = Bundle()
            options.putString("ARG_MESSAGE", message)
            dialog.arguments = options
            return dialog
        }
    }
}
