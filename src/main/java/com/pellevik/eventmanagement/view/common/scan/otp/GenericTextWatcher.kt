/*
 * Text watcher that moves focus forward through the OTP fields. Once et_otp1, et_otp2 or et_otp3
 * holds exactly one character, focus moves to nextView.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.pellevik.eventmanagement.R

class GenericTextWatcher(private val currentView: View, private val nextView: View?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString()
        // Other field ids do nothing, so the last field keeps focus. Typing "5" into an empty
        // et_otp2 gives length 1 and advances, while lengths 0 or 2 leave focus where it is.
        when (currentView.id) {
            R.id.et_otp1 -> if (text.length == 1) nextView!!.requestFocus()
            R.id.et_otp2 -> if (text.length == 1) nextView!!.requestFocus()
            R.id.et_otp3 -> if (text.length == 1) nextView!!.requestFocus()
        }
    }

}
