/*
 * Click handler that lowers the integer typed in an EditText by one, leaving a value of exactly 0
 * unchanged.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.invited

import android.view.View
import android.widget.EditText

internal class DecreaseEntriesClickListener(private val etEntries: EditText) : View.OnClickListener {
    override fun onClick(view: View) {
        try {
            if (etEntries.text.toString().toInt() != 0) {
                etEntries.setText((etEntries.text.toString().toInt() - 1).toString())
            }
        } catch (e: NumberFormatException) {
            // Empty or non-numeric text, such as "" or "abc", is reset to 0.
            etEntries.setText("0")
        }
    }
}
