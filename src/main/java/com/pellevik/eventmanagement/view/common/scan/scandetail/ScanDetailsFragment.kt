/*
 * Shows the details of a scanned candidate and lets the operator mark that candidate's attendance.
 * The response is read from ScannedDataViewModel, which is shared through appCompactActivity and
 * so must be filled by an earlier screen before this one opens.
 * observeCandidateScanDetailsLiveData copies that response into the photo, field list, event name
 * and scan-count views. The button then does one of three things: it shows a dialog when the scan
 * limit is reached, opens the OTP screen when otpRequire is "1", or posts the attendance through
 * ScanDetailsFragmentViewModel and moves to the marked screen when the status is 1.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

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
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.invisible
import com.pellevik.eventmanagement.network.AttendancePost
import com.pellevik.eventmanagement.network.DataFieldList
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.showDialog
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.ScannedDataViewModel
import de.hdodenhof.circleimageview.CircleImageView

class ScanDetailsFragment : BaseFragment() {
    /**
     * Replaced with a new adapter on every response whose status is 1, so reading it before the
     * first such response throws.
     */
    lateinit var scanDetailsAdapter: ScanDetailsAdapter

    /**
     * Scoped to appCompactActivity rather than this fragment, so the scan response and
     * scannedNumber stored by the previous screen are visible here.
     */
    private val scannedDataViewModel: ScannedDataViewModel by lazy {
        ViewModelProvider(appCompactActivity)
                .get(ScannedDataViewModel::class.java)
    }
    /**
     * Scoped to this fragment; each markAttendance call hands back its own new LiveData.
     */
    private val scanDetailsFragmentViewModel: ScanDetailsFragmentViewModel by lazy {
        ViewModelProvider(this)
                .get(ScanDetailsFragmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered against viewLifecycleOwner, so updates stop when the view is
        // destroyed, and a response already held in the LiveData fills the screen at once.
        observeCandidateScanDetailsLiveData()
        view.findViewById<AppCompatButton>(R.id.btn_mark_attendance).setOnClickListener {
            // The scan-limit check runs before the OTP check. A missing response or data makes
            // both comparisons false (null == 1, null == "1"), so the click falls through to
            // marking attendance directly.
            if (scannedDataViewModel.candidateScanDetailsResponse.value?.data?.scanData?.chckScanFlag == 1) {
                showScanNotAllowedAlertDialog()
            } else {
                if (scannedDataViewModel.candidateScanDetailsResponse.value?.data?.otpRequire == "1") {
                    markUserAttendanceOtp()
                } else {
                    markUserAttendance()
                }
            }
        }
    }

    private fun showScanNotAllowedAlertDialog() {
        showDialog(requireContext(), "Failed", "User has consumed allowed number of scans.", "CLOSE")
    }
    private fun markUserAttendanceOtp() {
        // These arguments are the same as the defaults: not from check-in, with flag 0.
        val action = ScanDetailsFragmentDirections.actionScanDetailsFragmentToSendOtpFragment(false, 0)
        findNavController().navigate(action)
    }

    private fun markUserAttendance() {
        // The loader stays up until a non-null response arrives; nothing here dismisses it if the
        // request never answers.
        val progressContainer = requireView().findViewById<LinearLayout>(R.id.progressContainer)
        showLoader(progressContainer)
        val scannedMobNumber = scannedDataViewModel.scannedNumber
        // scannedNumber must already be set by the scanning flow, or the !! throws. The employee
        // number and token come from the logged-in user's stored data.
        val markAttendancePost = AttendancePost(
            scannedMobNumber!!,
            EventApp.getUserdata(requireContext()).empNumber
        )
        scanDetailsFragmentViewModel.markAttendance(
            markAttendancePost,
            EventApp.getUserdata(requireContext()).token
        )
            .observe(viewLifecycleOwner) { attendanceResponse ->
                if (attendanceResponse != null) {
                    dismissLoader()
                    // Status 1 navigates to the marked screen and then toasts the server message.
                    // Any other status only toasts, leaving the user here so the button can be
                    // pressed again.
                    if (attendanceResponse.status == 1) {
                        findNavController().navigate(R.id.action_scanDetailsFragment_to_scanDetailMarkedFragment)
                        Toast.makeText(
                            requireContext(),
                            attendanceResponse.msg,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            attendanceResponse.msg,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
    }


    private fun initRecyclerView(mobileCandidateList: RecyclerView, result: ArrayList<DataFieldList>) {
        // A new adapter is built from the list each time rather than updating the old one.
        scanDetailsAdapter = ScanDetailsAdapter(result)
        mobileCandidateList.adapter = scanDetailsAdapter
    }

    private fun observeCandidateScanDetailsLiveData() {
        scannedDataViewModel.candidateScanDetailsResponse.observe(viewLifecycleOwner) { scanDetailsResponse ->
            if (scanDetailsResponse != null) {
                if (scanDetailsResponse.status == 1) {
                    // The photo path from the response is appended to WebService.baseUrl. The
                    // image is resized to 90x90, and default_profile is shown until it loads.
                    Glide.with(requireActivity())
                        .load(WebService.baseUrl + scanDetailsResponse.data?.userPhotoUrl)
                        .override(90, 90)
                        .placeholder(R.drawable.default_profile)
                        .into(requireView().findViewById<CircleImageView>(R.id.iv_user_details))

                    val rvUserDetails = requireView().findViewById<RecyclerView>(R.id.rv_user_details)
                    // When status is 1, data is taken as present; the !! throws if the server
                    // omits it.
                    initRecyclerView(rvUserDetails, scanDetailsResponse.data!!.fieldList)
                    // A null or empty event name hides both the title and its divider line instead
                    // of showing a blank title.
                    if (!scanDetailsResponse.data!!.eventName.isNullOrEmpty()
                    ) {
                        requireView().findViewById<TextView>(R.id.tv_event_name).text =
                            scanDetailsResponse.data!!.eventName
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_event_name).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.vw_line_user_details).visibility =
                            View.GONE
                    }

                    requireView().findViewById<AppCompatButton>(R.id.btn_mark_attendance).text =
                        scanDetailsResponse.data!!.scannerLabel
                    requireView().findViewById<TextView>(R.id.tv_allowed_scan_count).text =
                        scanDetailsResponse.data!!.scanData.allowedScan
                    // chckScanFlag 1 means the allowed scans are used up: both count labels turn
                    // red and the button is made invisible. This is the same flag the click
                    // handler checks.
                    if (scanDetailsResponse.data!!.scanData.chckScanFlag == 1) {
                        requireView().findViewById<TextView>(R.id.tv_scanCount)
                            .setTextColor(resources.getColor(R.color.colorRed))
                        requireView().findViewById<TextView>(R.id.tv_total_scan_count)
                            .setTextColor(
                                requireView().findViewById<TextView>(R.id.tv_total_scan_count).resources
                                    .getColor(R.color.colorRed)
                            )

                        requireView().findViewById<TextView>(R.id.tv_total_scan_count).text =
                            scanDetailsResponse.data!!.scanData.userScanCount.toString()
                        invisible(requireView().findViewById<AppCompatButton>(R.id.btn_mark_attendance))
                    } else {
                        // Sets text_color explicitly so the labels do not stay red after an
                        // earlier limit-reached response.
                        requireView().findViewById<TextView>(R.id.tv_scanCount)
                            .setTextColor(resources.getColor(R.color.text_color))
                        requireView().findViewById<TextView>(R.id.tv_total_scan_count)
                            .setTextColor(
                                requireView().findViewById<TextView>(R.id.tv_total_scan_count).resources
                                    .getColor(R.color.text_color)
                            )
                        requireView().findViewById<TextView>(R.id.tv_total_scan_count).text =
                            scanDetailsResponse.data!!.scanData.userScanCount.toString()
                    }
                } else {
                    // A status other than 1 shows only the server message and leaves every view as
                    // it was.
                    Toast.makeText(
                        requireContext(),
                        scanDetailsResponse.msg,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }
}
