/*
 * Key listener for the OTP digit fields that handles backspace across fields. It acts only on
 * key-down of delete and returns false otherwise, so the view handles the key as usual.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.pellevik.eventmanagement.R

// On delete in an empty field, clears the previous field and moves focus back to it
class GenericKeyEvent(private val currentView: AppCompatEditText, private val previousView: AppCompatEditText?) :
    View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // et_otp1 is excluded because it has no earlier field. For every other field,
                // previousView must be non-null here or the !! throws.
                if (currentView.id != R.id.et_otp1 && currentView.text?.isEmpty()!!) {
                    previousView!!.setText(null)
                    previousView.requestFocus()
                    // Returning true consumes the delete.
                    return true
                }
            }
        }
        return false
    }
}
