/*
 * Lowers the whole number in an entries field by one per click, leaves an exact 0 unchanged, and
 * resets text that is not an integer to 0.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.view.View
import android.widget.EditText

class DecreaseEntriesClickListener(private val etEntries: EditText) : View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            if (etEntries.text.toString().toInt() == 0) return
            etEntries.setText("${etEntries.text.toString().toInt() - 1}")
        } catch (e: NumberFormatException) {
            etEntries.setText("0")
        }
    }
}
