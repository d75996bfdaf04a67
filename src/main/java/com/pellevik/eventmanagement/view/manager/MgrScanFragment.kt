/*
 * Runs a code scan and routes what comes back. The scanner opens right away when the showScan
 * argument is true, and again on each button tap. A scanned value is stored in the activity-scoped
 * ScannedDataViewModel, then sent with the user's token to
 * GuardDashboardFragmentViewModel.getCandidateScanDetails, whose LiveData feeds
 * scanDetailObserver. When the status is 1, the response is shared through that view model and
 * navigation moves on. Before that, showScan is written back as false, so a later return here does
 * not reopen the scanner on its own.
 */
package com.pellevik.eventmanagement.view.manager

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse
import com.pellevik.eventmanagement.showDialog
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.ScannedDataViewModel
import com.pellevik.eventmanagement.view.common.scan.QrCodeScannerActivity
import com.pellevik.eventmanagement.view.guard.GuardDashboardFragmentViewModel

class MgrScanFragment : BaseFragment() {

    /**
     * Mirrors the showScan argument and is cleared after a successful lookup.
     */
    private var showScan: Boolean = true

    private val guardHomepageFragmentViewModel by lazy {
        ViewModelProvider(this).get(GuardDashboardFragmentViewModel::class.java)
    }

    /**
     * Scoped to the host activity, so screens reached later in the same activity can read the
     * scanned number and the response.
     */
    private val scannedDataViewModel by lazy {
        ViewModelProvider(appCompactActivity)
                .get(ScannedDataViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mgr_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears any loader still showing, for example when the view is rebuilt after navigating
        // back.
        dismissLoader()

        // Arguments must be present; the dashboard's scan item always supplies showScan.
        showScan = arguments!!.getBoolean("showScan")

        // Opens the scanner automatically only while showScan is true, and a successful lookup
        // turns it to false.
        if (showScan) {
            launchScanner()
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_scan).setOnClickListener {
            launchScanner()
        }
    }

    private fun launchScanner() {
        val scanIntent = Intent(activity, QrCodeScannerActivity::class.java)
        // The action and extras follow the zxing scan-intent keys, and the intent still targets
        // QrCodeScannerActivity explicitly.
        scanIntent.action = "com.google.zxing.client.android.SCAN"
        scanIntent.putExtra("PROMPT_MESSAGE", "Scan bar code")
        scanIntent.putExtra("BEEP_ENABLED", true)
        scanIntent.putExtra("SCAN_ORIENTATION_LOCKED", true)
        // The request code 1111 is checked again in onActivityResult.
        startActivityForResult(scanIntent, 1111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111) {
            // The value is null when there is no result intent or no SCAN_RESULT, such as after
            // backing out of the scanner. resultCode is not checked, so only this null test
            // decides cancel.
            val contents = data?.getStringExtra("SCAN_RESULT")
            if (contents != null) {

                // Saved before the lookup, so the number is kept whatever the server returns.
                scannedDataViewModel.scannedNumber = contents

                val progressContainer = requireView().findViewById<LinearLayout>(R.id.progressContainer)
                showLoader(progressContainer)

                // The observer is tied to the view lifecycle, so it is dropped when the view is
                // destroyed; each scan observes a fresh LiveData.
                guardHomepageFragmentViewModel.getCandidateScanDetails(contents, EventApp.getUserdata(requireContext()).token).observe(viewLifecycleOwner, scanDetailObserver)

            } else {
                // Handle cancel
                Toast.makeText(requireContext(), "Scan cancelled", Toast.LENGTH_LONG).show()
                // inclusive=true also pops the scan destination itself, leaving the scan screen.
                findNavController().popBackStack(R.id.home_menu_onlyScan, true)
            }
        }
    }

    private val scanDetailObserver = Observer<CandidateScanDetailsResponse> { it ->
        dismissLoader()
        // A null response only hides the loader.
        if (it == null) return@Observer
        if (it.status == 1) {
            showScan = false
            // Updating the arguments bundle makes the next onViewCreated read false and skip the
            // automatic launch.
            arguments?.putBoolean("showScan", false)
            scannedDataViewModel.candidateScanDetailsResponse.value = it
            // With showCheckInOutLabel 1 and chckScanFlag 1, the limit dialog shows. With label 1
            // and flag 0, it goes to check-in/out with otpRequire as the argument. Any other label
            // goes to scan details.
            if (it.data!!.showCheckInOutLabel == 1) {
                if (it.data!!.scanData.chckScanFlag == 1) {
                    showDialog(requireContext(), "Failed", "User has consumed allowed number of scans.", "CLOSE")
                } else
                    findNavController().navigate(MgrScanFragmentDirections.actionHomepageOnlyScanFragmentToCheckInCheckOutFragment(
                        it.data!!.otpRequire))
            } else
                findNavController().navigate(MgrScanFragmentDirections.actionHomeMenuOnlyScanToScanDetailsFragment())
        } else {
            // Any status other than 1 shows the server's message and stays on this screen.
            Toast.makeText(appCompactActivity, it.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
