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
    fun setClickListeners(rootView: View, listener: View.OnClickListener, vararg ids: Int) {
        ids.forEach {
            rootView.findViewById<View>(it)?.setOnClickListener(listener)
        }
    }

    fun addRangeWatcher(context: Context, editText: EditText, min: Int, max: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // This only warns: out-of-range text stays in the field and blank text is ignored. min
            // and max are inclusive, so with 1–10, 10 passes and 11 shows the toast; text that is
            // no int (a lone "-", a decimal point, too many digits) warns the same way.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (!it.isBlank()) {
                        val value = it.toString().toIntOrNull()
                        if (value == null || value > max || value < min) {
                            Toast.makeText(context, "有效范围$min-$max", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })

    }
}
