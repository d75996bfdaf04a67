/*
 * Raises the whole number in an entries field by one per click; non-integer text such as "abc"
 * becomes 1, as if it were 0.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.view.View
import android.widget.EditText

class IncreaseEntriesClickListener(private val etEntries: EditText) : View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            etEntries.setText("${etEntries.text.toString().toInt() + 1}")
        } catch (e: NumberFormatException) {
            etEntries.setText("1")
        }
    }
}
