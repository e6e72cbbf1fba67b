package app.view.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast

object ViewUtils {

    /**
     * IDs not found under rootView are skipped without error. Every found view shares the same
     * listener, which must tell them apart by view id.
     */
    fun setClickListeners(rootView: View, listerner: View.OnClickListener, vararg args: Int) {
        args.forEach {
            rootView.findViewById<View>(it)?.setOnClickListener(listerner)
        }
    }

    fun addRangeWatcher(context: Context, editText: EditText, min: Int, max: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // This only warns: out-of-range text stays in the field and blank text is ignored. min
            // and max are inclusive, so with 1–10, 10 passes and 11 shows the toast; text that is
            // no int (a lone "-", a decimal point, too many digits) warns the same way.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                p0?.let {
                    if (!it.isBlank()) {
                        val iv = it.toString().toIntOrNull()
                        if (iv == null || iv > max || iv < min) {
                            Toast.makeText(context, "有效范围$min-$max", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })

    }
}
