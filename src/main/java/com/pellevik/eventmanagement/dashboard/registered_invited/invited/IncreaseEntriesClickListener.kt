/*
 * Click handler that raises the integer typed in an EditText by one.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.invited

import android.view.View
import android.widget.EditText

internal class IncreaseEntriesClickListener(private val etEntries: EditText) : View.OnClickListener {
    override fun onClick(view: View) {
        try {
            etEntries.setText((etEntries.text.toString().toInt() + 1).toString())
        } catch (e: NumberFormatException) {
            // Empty or non-numeric text starts the count at 1, as if it had been 0.
            etEntries.setText("1")
        }
    }
}
