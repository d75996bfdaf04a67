/*
 * Drives the create-event form: a multi-choice dialog picks form fields, radio buttons switch the
 * add-entries container, and plus and minus buttons step an entry count that is held as text in an
 * edit field. All listeners are attached in onViewCreated, and each one looks up its views with
 * requireView() every time it runs. fieldsResult and fieldsChecked are fields of the fragment, so
 * they persist across openings of the dialog. The create button hides the keyboard, goes back, and
 * shows a toast.
 */
package com.pellevik.eventmanagement.dashboard.create_event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.visible

class CreateEventFragment : BaseFragment() {

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this).
     */
    private val createEventViewModel by lazy {
        ViewModelProvider(this).get(CreateEventViewModel::class.java)
    }

    private var count = 0
    /**
     * Must match R.array.drop_down in order and length, because the dialog's item index "which" is
     * used to pick from this list.
     */
    val fields = arrayListOf("First name", "Last name", "Father name", "Age")
    /**
     * Picks are appended in the order they are checked, so checking Age and then First name shows
     * "[Age, First name]".
     */
    var fieldsResult: ArrayList<String> = arrayListOf()
    /**
     * Initial check states for the dialog's four items; its length must equal the number of items.
     */
    val fieldsChecked = booleanArrayOf(false, false, false, false)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.create_event_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_create_event).setOnClickListener {
            requireContext().hideKeyboard(it)
            appCompactActivity.onBackPressed()
            Toast.makeText(requireContext(), "API AWAITED!!", Toast.LENGTH_SHORT).show()
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_form_fields_createEvent).setOnClickListener {
            val mBuilder = AlertDialog.Builder(requireContext())
            mBuilder.setTitle("Choose form fields")
            mBuilder.setMultiChoiceItems(R.array.drop_down,
                fieldsChecked
            ) { _, which, isChecked ->
                if (isChecked)
                    fieldsResult.add(fields[which])
                else
                    fieldsResult.remove(fields[which])
            }
            // This empty listener only makes the dialog create a Done button; the real handler is
            // set below, after show().
            mBuilder.setPositiveButton("Done") { _, _ -> }
            val dialog = mBuilder.create()
            dialog.show()

            // getButton is read after show(), once the dialog has built its buttons; this listener
            // replaces the default auto-dismiss, so the dialog closes through cancel() only after
            // the text is written.
            val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            buttonPositive.setOnClickListener {
                requireView().findViewById<AppCompatEditText>(R.id.et_form_fields_createEvent)
                    .setText(fieldsResult.toString())
                dialog.cancel()
            }
        }

        // Only the multiple-entry button calls visible() on the add-entries container; the single
        // and unlimited buttons call gone() on it.
        requireView().findViewById<com.google.android.material.radiobutton.MaterialRadioButton>(R.id.rb_multiple_entry_createEvent).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.vw_add_entries_container).visible()
        }

        requireView().findViewById<com.google.android.material.radiobutton.MaterialRadioButton>(R.id.rb_single_entry_createEvent).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.vw_add_entries_container).gone()
        }

        requireView().findViewById<com.google.android.material.radiobutton.MaterialRadioButton>(R.id.rb_unlimited_entry_createEvent).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.vw_add_entries_container).gone()
        }

        requireView().findViewById<AppCompatImageButton>(R.id.ib_entries_plus).setOnClickListener {
            // Adds one to the parsed text, so "3" becomes "4"; empty, non-numeric or
            // out-of-Int-range text throws NumberFormatException and is replaced by count + 1,
            // which is "1" while count is 0.
            try {
                requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent).setText(
                    (requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent).text.toString()
                        .toInt() + 1).toString()
                )
            } catch (e: NumberFormatException) {
                requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent)
                    .setText((count + 1).toString())
            }
        }

        requireView().findViewById<AppCompatImageButton>(R.id.ib_entries_minus).setOnClickListener {
            try {
                // Only an exact 0 is held back, so "5" becomes "4" and "0" stays; text that cannot
                // be parsed is reset to count.
                if (requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent).text.toString()
                        .toInt() != 0
                ) {
                    requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent).setText(
                        (requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent).text.toString()
                            .toInt() - 1).toString()
                    )
                }
            } catch (e: NumberFormatException) {
                requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_createEvent)
                    .setText(count.toString())
            }
        }
    }
}
