/*
 * Shows one event's details, fetched by an id taken from the navigation arguments. On view
 * creation the fragment reads the id, attaches the live data observer, shows a loader and asks the
 * view model for the details using the token from EventApp's stored user data. When a response
 * arrives, the observer hides the loader. It then either fills the name, location, photo,
 * registration template, OTP checkboxes, entry-count radios and scanner label, and adds rows for
 * form fields and managers, or shows the server message when status is not 1. The name and
 * location edit buttons open a bottom sheet seeded with the text currently shown.
 */
package com.pellevik.eventmanagement.dashboard.event_details

import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.network.EventDetailsResponseDataFormFields
import com.pellevik.eventmanagement.network.EventDetailsResponseDataFormUsers
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.visible

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.properties.Delegates

class EventDetailsFragment : BaseFragment() {
    /**
     * Lazy, so ViewModelProvider is only reached on first use, after the fragment is attached. The
     * view model is scoped to this fragment, not to the activity.
     */
    private val eventDetailsViewModel: EventDetailsViewModel by lazy {
        ViewModelProvider(this).get(
            EventDetailsViewModel::class.java
        )
    }
    /**
     * The notNull delegate throws IllegalStateException if eventId is read before onViewCreated
     * assigns it.
     */
    private var eventId: Int by Delegates.notNull()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.event_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navArgs delegate reads the fragment's arguments bundle when safeArgs is first
        // accessed on the next line.
        val safeArgs: EventDetailsFragmentArgs by navArgs()
        eventId = safeArgs.eventId
        // The observer is bound to viewLifecycleOwner, so updates stop reaching the views once
        // this view is destroyed.
        observeLiveData()
        view.findViewById<AppCompatImageButton>(R.id.ib_edit_event_name_eventDetails)
            .setOnClickListener {
                val tvEventName =
                    requireView().findViewById<AppCompatTextView>(R.id.tv_event_name_eventDetails)
                // The sheet gets whatever the text view shows now: the server value once a
                // response has been bound, or the layout's initial text before that.
                showBottomSheet("Event name", tvEventName.text.toString())
            }

        view.findViewById<AppCompatImageButton>(R.id.ib_edit_event_address_eventDetails)
            .setOnClickListener {
                val tvEventAddress =
                    requireView().findViewById<AppCompatTextView>(R.id.tv_event_address_eventDetails)
                showBottomSheet("Event location", tvEventAddress.text.toString())
            }
        val progressContainer = requireView().findViewById<LinearLayout>(R.id.progressContainer)
        // The loader is dismissed as the observer's first step, whatever the response status.
        showLoader(progressContainer)
        // The id is sent as a string. The result comes back only through eventDetailsResponse, not
        // as a return value.
        eventDetailsViewModel.getEventDetails(
            eventId.toString(),
            EventApp.getUserdata(requireContext()).token
        )
    }

    private fun showBottomSheet(eventHeading: String, eventDetail: String) {
        val dialog = BottomSheetDialog(requireContext())
        // Inflated with no parent. The dialog becomes its parent through setContentView below.
        val view = layoutInflater.inflate(R.layout.bottomsheet_edit_event_details, null)
        val btnSave = view.findViewById<AppCompatButton>(R.id.btn_save_editEventDetails)
        val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_cancel_editEventDetails)

        val tvEventHeading = view.findViewById<AppCompatTextView>(R.id.tv_heading)
        val etEventDetail = view.findViewById<AppCompatEditText>(R.id.et_event_detail)
        tvEventHeading.text = eventHeading
        etEventDetail.setText(eventDetail)

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        // Save dismisses the sheet and then shows a fixed toast. The edited text in etEventDetail
        // is not read.
        btnSave.setOnClickListener {
            dialog.dismiss()
            Toast.makeText(
                requireContext(),
                "API AWAITED!!",
                Toast.LENGTH_SHORT
            ).show()
        }

        // With this flag set, dismiss() slides the sheet down before closing it, rather than
        // removing it at once.
        dialog.setDismissWithAnimation(true)
        dialog.setContentView(view)
        dialog.show()
    }

    private fun observeLiveData() {
        eventDetailsViewModel.eventDetailsResponse.observe(
            viewLifecycleOwner,
            Observer { eventDetailsResponse ->
                dismissLoader()
                // A null response only hides the loader: no views change and no toast appears.
                if (eventDetailsResponse != null) {
                    if (eventDetailsResponse.status == 1) {
                        val response = eventDetailsResponse.data
                        // Status 1 with null data also leaves the screen unchanged, with no
                        // message.
                        if (response != null) {
                            // The URL is the base URL followed by the photo path. A null path is
                            // written into the string template as the word null. The image is
                            // sized to 100 by 100 pixels, and the placeholder shows until it loads
                            // or if it fails.
                            Glide.with(requireContext())
                                .load(
                                    "${WebService.baseUrl}${eventDetailsResponse.data?.eventPhotoUrl}"
                                )
                                .placeholder(R.drawable.ic_no_content)
                                .override(100, 100)
                                .into(requireView().findViewById<CircleImageView>(R.id.iv_event_eventDetails))
                            val tvEventName =
                                requireView().findViewById<AppCompatTextView>(R.id.tv_event_name_eventDetails)
                            tvEventName.text = response.eventName
                            val tvEventAddress =
                                requireView().findViewById<AppCompatTextView>(R.id.tv_event_address_eventDetails)
                            tvEventAddress.text = response.location
                            val etRegistrationEmailContent =
                                requireView().findViewById<AppCompatEditText>(R.id.et_registration_email_content_eventDetails)
                            // fromHtml turns the template's HTML into styled text, so tags render
                            // instead of appearing literally.
                            etRegistrationEmailContent.setText(Html.fromHtml(response.registrtnTmplt))
                            // Each form field becomes one checkbox, appended in list order.
                            registrationFormFields(response.formFields)
                            val checkboxOpenRegistration =
                                requireView().findViewById<AppCompatCheckBox>(R.id.checkbox_open_registration)
                            // The box is checked only when openRegistration equals 0. Any other
                            // value leaves it unchecked.
                            checkboxOpenRegistration.isChecked = response.openRegistration == 0
                            // otpRequire: 0 none, 1 check-in and check-out, 2 check-in only, 3 check-out only
                            when (response.otpRequire) {
                                // Example: otpRequire 2 checks check-in and clears check-out. A
                                // value outside 0 to 3 matches no branch and leaves both boxes as
                                // they were.
                                0 -> {
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkIn_eventDetails).isChecked =
                                        false
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkOut_eventDetails).isChecked =
                                        false
                                }
                                1 -> {
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkIn_eventDetails).isChecked =
                                        true
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkOut_eventDetails).isChecked =
                                        true
                                }
                                2 -> {
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkIn_eventDetails).isChecked =
                                        true
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkOut_eventDetails).isChecked =
                                        false
                                }
                                3 -> {
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkIn_eventDetails).isChecked =
                                        false
                                    requireView().findViewById<MaterialCheckBox>(R.id.checkbox_checkOut_eventDetails).isChecked =
                                        true
                                }
                            }

                            // noOfScan: 0 unlimited, 1 single entry, otherwise the allowed entry count
                            when (response.noOfScan) {
                                // Example: noOfScan 0 selects unlimited entry and leaves the
                                // entries container and count field untouched.
                                0 -> {
                                    requireView().findViewById<MaterialRadioButton>(R.id.rb_unlimited_entry_eventDetails).isChecked =
                                        true
                                }
                                1 -> {
                                    requireView().findViewById<MaterialRadioButton>(R.id.rb_single_entry_eventDetails).isChecked =
                                        true
                                }
                                else -> {
                                    // Example: noOfScan 5 selects multiple entry, shows the
                                    // entries container and writes "5" into the count field.
                                    // Negative values also land here.
                                    requireView().findViewById<MaterialRadioButton>(R.id.rb_multiple_entry_eventDetails).isChecked =
                                        true
                                    // Only this branch changes the container's visibility. The
                                    // other branches do not hide it.
                                    requireView().findViewById<ConstraintLayout>(R.id.vw_add_entries_container).visible()
                                    requireView().findViewById<AppCompatEditText>(R.id.et_entries_count_eventDetails)
                                        .setText("${response.noOfScan}")
                                }
                            }
                            val etScannerLabel =
                                requireView().findViewById<AppCompatEditText>(R.id.et_scanner_label_eventDetails)
                            etScannerLabel.setText(response.scannerLabel)

                            // Manager names are bound last, after all the event settings above.
                            setManagersView(response.formUsers)
                        }
                    } else {
                        Toast.makeText(
                            requireContext(),
                            eventDetailsResponse.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Appends one styled TextView per manager name to vw_manager_container. An empty list adds
     * nothing. Rows are added without clearing the container, so each response appends its rows
     * after any already there.
     */
    private fun setManagersView(managersList: ArrayList<EventDetailsResponseDataFormUsers>) {
        for (i in 0 until managersList.size) {
            // The container is looked up again on every pass. It stays the same view for the whole
            // loop.
            val vwContainer = requireView().findViewById<LinearLayout>(R.id.vw_manager_container)
            // Inflated with no parent, so the layout params set below are the ones the container
            // uses.
            val tvManager = layoutInflater.inflate(R.layout.managers_text_view,
                null) as TextView
            tvManager.text = managersList[i].name
            // The size is given in sp, so it follows the user's font scale.
            tvManager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            val layoutParams: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // setMargins takes raw pixels, so the 5 px gap above and below each row does not scale
            // with screen density.
            layoutParams.setMargins(0, 5, 0, 5)
            tvManager.layoutParams = layoutParams
            // The colour is resolved from resources each pass, overriding any colour set in
            // managers_text_view.
            tvManager.setTextColor(tvManager.resources.getColor(R.color.text_color))
            vwContainer.addView(tvManager)

        }
    }

    /**
     * Appends one checkbox per registration form field to vw_registration_form_fields, labelled
     * with the field's label. An empty list adds nothing, and earlier boxes are not removed.
     */
    private fun registrationFormFields(
        formFields: ArrayList<EventDetailsResponseDataFormFields>
    ) {
        for (field in 0 until formFields.size) {
            val vwContainer =
                requireView().findViewById<LinearLayoutCompat>(R.id.vw_registration_form_fields)
            val checkBox =
                layoutInflater.inflate(R.layout.form_fields_checkbox, null) as AppCompatCheckBox
            checkBox.text = formFields[field].label
            // Every box starts checked. No field property decides its state.
            checkBox.isChecked = true
            vwContainer.addView(checkBox)
        }
    }
}
