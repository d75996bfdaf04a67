/*
 * Shows a bottom-sheet form for inviting a user by username and email, with an entries count that
 * plus and minus buttons step. All wiring happens in onCreateView: each button of the inflated
 * layout gets a handler that either closes the sheet, rewrites the count text, or submits.
 * Submitting needs both name and email filled; it then passes the three raw field texts to the
 * optional listener given to the constructor and dismisses. The count lives only in its text
 * field; no field of the class holds it.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pellevik.eventmanagement.R

/**
 * The listener is optional: when it is null, a valid submit still closes the sheet but delivers
 * nothing.
 */
class InviteUserBottomSheet(private val onSubmitListener: BottomSheetSubmitListener? = null): BottomSheetDialogFragment() {

    private var behavior: BottomSheetBehavior<View>? = null
    private var dialog : BottomSheetDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view : View = inflater.inflate(R.layout.bottomsheet_invite_user,container,false)
        val INVITE_USER_BTN = view.findViewById<Button>(R.id.btn_send_invite_bottom_sheet)
        val CLOSE_BTN = view.findViewById<ImageButton>(R.id.ib_close_bottom_sheet)
        val usernameET = view.findViewById<EditText>(R.id.et_username_bottom_sheet)
        val emailET = view.findViewById<EditText>(R.id.et_email_bottom_sheet)
        val countET = view.findViewById<EditText>(R.id.et_entries_count_bottom_sheet)
        val DEC_BTN = view.findViewById<ImageButton>(R.id.ib_decrease_count_bottom_sheet)
        val INC_BTN = view.findViewById<ImageButton>(R.id.ib_increase_count_bottom_sheet)


        CLOSE_BTN.setOnClickListener {


            dismiss()

        }


        // Only name and email are checked; the count is forwarded as typed, so it may be blank or
        // non-numeric.
        INVITE_USER_BTN.setOnClickListener {
            if(usernameET.text.toString().isNotEmpty() && emailET.text.toString().isNotEmpty())
            {
                onSubmitListener?.onInviteClicked(usernameET.text.toString(),
                    emailET.text.toString(),
                    countET.text.toString())
                dismiss()
            }
            else{
                Toast.makeText(it.context,"One or more fields are blank",Toast.LENGTH_SHORT).show()
            }
        }

        DEC_BTN.setOnClickListener {
            // Blank, non-numeric and zero counts all fall here and are left as they are, so
            // decrementing never takes the value from 0 to -1.
            if((countET.text.toString().toIntOrNull() ?: 0) ==0)
            {

            }
            else{
                val v = countET.text.toString().toInt().dec()
                countET.setText(v.toString())
            }
        }

        INC_BTN.setOnClickListener {
            // Blank or non-numeric text counts as 0, so the first tap writes "1"; "4" becomes "5".
            val v = (countET.text.toString().toIntOrNull() ?: 0).inc()
            countET.setText(v.toString())
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Receives the field texts as strings, and onInviteClicked runs just before the sheet
     * dismisses itself.
     */
    interface BottomSheetSubmitListener{

        fun onInviteClicked(username:String,email :String,entriesNo:String)
    }
}
