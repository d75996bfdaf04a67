/*
 * Shows the details of a scanned candidate and lets the user check them in or out. The details
 * come from the activity-scoped ScannedDataViewModel: its candidateScanDetailsResponse is observed
 * once the view exists and fills the photo, the event name and the field list. The otp_require
 * argument decides what the two buttons do. Either they navigate to the OTP screen with flag 1 for
 * check-in or 2 for check-out. Or they post attendance directly through CheckInCheckOutViewModel
 * with the same flag, and go to the scan-only home menu on success.
 */
package com.pellevik.eventmanagement.view.common.scan.checkincheckout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.visible
import com.pellevik.eventmanagement.network.AttendancePost
import com.pellevik.eventmanagement.network.DataFieldList
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.ScannedDataViewModel
import com.pellevik.eventmanagement.view.common.scan.scandetail.ScanDetailsAdapter

import de.hdodenhof.circleimageview.CircleImageView

class CheckInCheckOutFragment : BaseFragment()
{

    /**
     * Scoped to the activity, so it is shared with other fragments of that activity; scannedNumber
     * and the details response are read from it.
     */
    private val scannedDataViewModel by lazy {
        ViewModelProvider(appCompactActivity).get(ScannedDataViewModel::class.java)
    }

    /**
     * Scoped to this fragment, so each fragment instance gets its own view model.
     */
    private val checkInCheckOutViewModel by lazy {
        ViewModelProvider(this).get(CheckInCheckOutViewModel::class.java)
    }

    /**
     * Only the exact value "1" turns on the OTP path; any other value makes both buttons post
     * attendance directly.
     */
    private var otp_require: String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
                             ): View
    {
        return inflater.inflate (R.layout.check_in_check_out_fragment, container, false)
    }

    lateinit var scanDetailsAdapter: ScanDetailsAdapter

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
                              )
    {
        super.onViewCreated (view, savedInstanceState)
        observeCandidateScanDetailsLiveData ()
        // The !! throws a NullPointerException here if the argument is missing. The observer above
        // is already registered when that happens.
        otp_require = arguments?.getString ("otp_require")!!

        // "1" means check-in/check-out must be confirmed by OTP first
        if (otp_require == "1")
        {
            requireView ().findViewById<AppCompatButton> (R.id.btn_check_in).setOnClickListener {
                // Passes true as fromCheckIn for both buttons; only the flag (1 or 2) tells the
                // OTP screen which action to perform.
                navigateToSendOTP (1)
            }

            requireView ().findViewById<AppCompatButton> (R.id.btn_check_out).setOnClickListener {
                navigateToSendOTP (2)
            }
        }
        else
        {
            requireView ().findViewById<AppCompatButton> (R.id.btn_check_in).setOnClickListener {
                // Uses the same flag values as the OTP path, so the server receives 1 for check-in
                // and 2 for check-out either way.
                markAttendanceWithoutOTP(1)
            }

            requireView ().findViewById<AppCompatButton> (R.id.btn_check_out).setOnClickListener {
                markAttendanceWithoutOTP(2)
            }
        }


    }

    private fun navigateToSendOTP(chkInOutFlg:Int)
    {
        findNavController ().navigate (CheckInCheckOutFragmentDirections.actionCheckInCheckOutFragmentToSendOtpFragment(true,chkInOutFlg))
    }

    /**
     * Shows the loader, then posts the scanned number, the logged-in user's empNumber and the
     * flag. It reacts to the LiveData that markAttendance returns.
     */
    private fun markAttendanceWithoutOTP(chkInOutFlg:Int)
    {
        requireView().findViewById<LinearLayout>(R.id.progressContainer).showLoader()
        // scannedNumber!! throws if nothing has been stored in the shared view model before the
        // button is pressed.
        val attendancePost = AttendancePost(scannedDataViewModel.scannedNumber!!,
            EventApp.getUserdata(requireContext()).empNumber,chkInOutFlg)
        // Each click calls markAttendance again and adds another observer bound to
        // viewLifecycleOwner.
        checkInCheckOutViewModel.markAttendance (attendancePost, EventApp.getUserdata(requireContext()).token).observe(viewLifecycleOwner) {
            it?.let {
                // The loader is dismissed only for a non-null result; a null emission leaves it
                // showing.
                dismissLoader()
                // Status 1 means success: show the message and leave for the home menu. Any other
                // status only shows the message, so the user stays here and can press again.
                if (it.status == 1) {
                    Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
                    findNavController ().navigate(CheckInCheckOutFragmentDirections.actionCheckInCheckOutFragmentToHomeMenuOnlyScan())
                } else {
                    Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    private fun initRecyclerView(
            recycler_view: RecyclerView,
            result: ArrayList<DataFieldList>
                                )
    {
        // Rebuilt on every call, so each new details response replaces the whole list.
        scanDetailsAdapter = ScanDetailsAdapter (result)
        recycler_view.adapter = scanDetailsAdapter
    }

    private fun observeCandidateScanDetailsLiveData()
    {
        // Bound to the view lifecycle, so updates stop when the view is destroyed. A value already
        // held is delivered as soon as observation starts.
        scannedDataViewModel.candidateScanDetailsResponse.observe (viewLifecycleOwner) {

            it?.let {

                if (it.status == 1)
                {
                    // The photo path is appended to WebService.baseUrl and loaded at 90 by 90
                    // pixels, with the default profile image as placeholder.
                    Glide.with (requireActivity ()).load (WebService.baseUrl + it.data?.userPhotoUrl).override (90, 90).placeholder (R.drawable.default_profile).into (requireView ().findViewById<CircleImageView> (R.id.iv_user_details))
                    val recycler_view = requireView ().findViewById<RecyclerView> (R.id.rv_user_details_checkIn_checkOut)
                    // data!! assumes a status-1 response always carries data; otherwise this
                    // throws.
                    initRecyclerView (recycler_view, it.data!!.fieldList)

                    // A null or empty event name hides both the title and its divider line.
                    // Otherwise the title is set and the divider is shown.
                    if (!it.data?.eventName.isNullOrEmpty())
                    {
                        requireView ().findViewById<TextView> (R.id.tv_event_name_checkIn_checkOut).text = it.data?.eventName
                        requireView ().findViewById<View> (R.id.vw_line_user_details_checkIn_checkOut).visible ()
                    }
                    else
                    {
                        requireView ().findViewById<TextView> (R.id.tv_event_name_checkIn_checkOut).gone ()
                        requireView ().findViewById<View> (R.id.vw_line_user_details_checkIn_checkOut).gone ()
                    }
                }
                else
                {
                    // On any non-1 status only the server's message is shown, and the previous
                    // content is left in place.
                    Toast.makeText (requireContext (), it.msg, Toast.LENGTH_SHORT).show ()
                }
            }
        }
    }

}
