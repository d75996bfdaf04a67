/*
 * Runs a guard's home screen, which lists the events for one chosen day with totals for check-ins
 * and check-outs, and starts a QR scan whose result decides the next screen. Every date change
 * goes through fetchListWithDate, which shows the loader and asks the fragment-scoped view model
 * for that day. The observer set up in observeLiveData then fills the counters and the list and
 * hides the loader. calender holds the shown day, and mYear, mMonth and mDay mirror it so the
 * picker opens on that day. A scan result is looked up through the view model, and
 * scannedDetailObserver stores the reply in the activity-scoped ScannedDataViewModel before it
 * navigates.
 */
package com.pellevik.eventmanagement.view.guard

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse
import com.pellevik.eventmanagement.network.EventListByAttendanceDataEvents
import com.pellevik.eventmanagement.showDialog
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.ScannedDataViewModel
import com.pellevik.eventmanagement.view.common.scan.QrCodeScannerActivity
import com.pellevik.eventmanagement.visible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GuardDashboardFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the event-list LiveData outlives view recreation while the
     * fragment itself stays alive.
     */
    private val guardHomepageFragmentViewModel by lazy {
        ViewModelProvider(this)[GuardDashboardFragmentViewModel::class.java]
    }

    /**
     * Scoped to the host activity, so other fragments of the same activity that request
     * ScannedDataViewModel see the scanned number and the response stored here.
     */
    private val scannedDataViewModel by lazy {
        ViewModelProvider(appCompactActivity)[ScannedDataViewModel::class.java]
    }

    private var scan_num: String? = null
    /**
     * The response is stored before branching. With status 1 and showCheckInOutLabel 1, a
     * chckScanFlag of 1 shows the failure dialog, and any other flag opens check-in/out with
     * otpRequire. Status 1 without the label opens scan details, and any other status only toasts
     * msg.
     */
    private val scannedDetailObserver = Observer<CandidateScanDetailsResponse> {
        dismissLoader()
        if (it != null) {
            scannedDataViewModel.candidateScanDetailsResponse.value = it
            if (it.status == 1) {
                if (it.data != null && it.data!!.showCheckInOutLabel == 1) {
                    if (it.data!!.scanData.chckScanFlag == 1) {
                        showDialog(
                            requireContext(),
                            "Failed",
                            "User has consumed allowed number of scans.",
                            "CLOSE"
                        )
                    } else {
                        findNavController().navigate(
                            GuardDashboardFragmentDirections.actionHomepageOnlyScanFragmentToCheckInCheckOutFragment(
                                it.data!!.otpRequire
                            )
                        )
                    }
                } else {
                    findNavController().navigate(
                        GuardDashboardFragmentDirections.actionHomeMenuOnlyScanToScanDetailsFragment()
                    )
                }
            } else {
                Toast.makeText(appCompactActivity, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    private lateinit var guardHomepageAdapter: GuardDashboardFragmentAdapter
    /**
     * This is the displayed day. Months in Calendar are 0-based, which matches what
     * DatePickerDialog expects for mMonth.
     */
    private var calender = Calendar.getInstance()
    private var mYear = calender[Calendar.YEAR]
    private var mMonth = calender[Calendar.MONTH]
    private var mDay = calender[Calendar.DAY_OF_MONTH]
    /**
     * Uses the default locale, because it only formats text shown to the user.
     */
    private val formatter = SimpleDateFormat("MMM dd, yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so back presses are caught only while
        // the fragment is started, and the callback is dropped when the fragment is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showAppCloseDialog(this@GuardDashboardFragment.appCompactActivity)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homepage_only_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer must exist before the first fetch so that the reply to that fetch is
        // rendered.
        observeLiveData()
        val date = formatter.format(calender.timeInMillis)
        fetchListWithDate(calender.timeInMillis)
        requireView().findViewById<TextView>(R.id.tv_date_guardHomepage).text = date

        requireView().findViewById<LinearLayout>(R.id.vw_date_picker_guard_dashboard)
            .setOnClickListener {
                datePickerDialog()
            }

        requireView().findViewById<ImageButton>(R.id.iv_date_next_guardHomepage).setOnClickListener {
            dismissLoader()
            // Working on a clone leaves calender untouched until the new day is set below.
            // Calendar.add rolls over month and year, so the last day of a year plus one gives the
            // first day of the next year.
            val millis =
                (calender.clone() as Calendar).apply { add(Calendar.DATE, 1) }.timeInMillis // next day

            fetchListWithDate(millis) // fetch event list for the new date

            requireView().findViewById<TextView>(R.id.tv_date_guardHomepage)
                .text = formatter.format(millis) // update textView date

            // Keeps the picker fields in step with the arrow navigation, so the dialog opens on
            // the day now shown.
            calender.timeInMillis = millis
            mYear = calender[Calendar.YEAR]
            mMonth = calender[Calendar.MONTH]
            mDay = calender[Calendar.DAY_OF_MONTH]
        }

        requireView().findViewById<ImageButton>(R.id.iv_date_prev_guardHomepage).setOnClickListener {
            dismissLoader()
            // Mirrors the next-day button with -1. For example, the first day of March becomes the
            // last day of February, whether that is the 28th or the 29th.
            val millis =
                (calender.clone() as Calendar).apply { add(Calendar.DATE, -1) }.timeInMillis // previous day

            fetchListWithDate(millis) // fetch event list for the new date

            requireView().findViewById<TextView>(R.id.tv_date_guardHomepage)
                .text = formatter.format(millis) // update textView date

            calender.timeInMillis = millis
            mYear = calender[Calendar.YEAR]
            mMonth = calender[Calendar.MONTH]
            mDay = calender[Calendar.DAY_OF_MONTH]
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_scan).setOnClickListener {
            launchScanner()
        }
    }

    private fun observeLiveData() {
        guardHomepageFragmentViewModel.eventListByAttendanceResponse
            .observe(viewLifecycleOwner) {
                if (it != null) {
                    // Only status 1 updates the counters and the list. Every other status leaves
                    // the counters as they were.
                    if (it.status == 1) {
                        requireView().findViewById<TextView>(R.id.tv_total_count_checkIn_guardHomepage).text =
                            it.data?.totalChkIn.toString()
                        requireView().findViewById<TextView>(R.id.tv_total_count_checkOut_guardHomepage).text =
                            it.data?.totalChkOut.toString()
                        initRecyclerView(
                            requireView().findViewById<RecyclerView>(R.id.rv_guardHomepage),
                            it.data!!.events
                        )
                        // An empty event list still installs an empty adapter, and the loader is
                        // dismissed with a message.
                        if (it.data!!.events.size != 0) {
                            dismissLoader()
                        } else {
                            dismissLoader(true, "No records found!!")
                        }
                    } else { // request failed
                        // Hiding the list stops the previous day's rows from staying on screen.
                        // initRecyclerView makes it visible again after the next success.
                        dismissLoader(true, it.msg)
                        requireView().findViewById<RecyclerView>(R.id.rv_guardHomepage).gone() // hide recyclerView
                    }
                }
            }
    }

    fun launchScanner() {
        // The action and extras follow the ZXing scanner intent conventions. Request code 1111 is
        // matched in onActivityResult.
        val intent = Intent(this.activity, QrCodeScannerActivity :: class.java)
        intent.action = "com.google.zxing.client.android.SCAN"
        intent.putExtra("PROMPT_MESSAGE", "Scan bar code")
        intent.putExtra("BEEP_ENABLED", true)
        intent.putExtra("SCAN_ORIENTATION_LOCKED", true)

        @Suppress("DEPRECATION")
        startActivityForResult(intent, 1111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing SCAN_RESULT, whether from a cancelled scan or a null data intent, is reported
        // as a cancellation.
        if (requestCode == 1111) {
            scan_num = data?.getStringExtra("SCAN_RESULT")
            if (scan_num != null) {
                // The number is saved in the shared view model before the lookup, so the
                // destination screens can read it.
                scannedDataViewModel.scannedNumber = scan_num!!
                // Each scan attaches scannedDetailObserver to the LiveData returned by this call,
                // tied to the view lifecycle.
                guardHomepageFragmentViewModel.getCandidateScanDetails(scan_num!!, EventApp.getUserdata(requireContext()).token)
                    .observe(viewLifecycleOwner, scannedDetailObserver)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Scan cancelled",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun datePickerDialog() {
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { _, year, monthOfYear, dayOfMonth ->
                val dateInString =
                    "${monthOfYear + 1} $dayOfMonth, $year" // "month day, year" with a 1-based month
                val sdf = SimpleDateFormat("MM dd, yyyy")
                val date = sdf.parse(dateInString) // View as date object
                val millis = date.time // Convert the date object to milli-seconds

                fetchListWithDate(millis) // fetch event list for the picked date
                // After a pick, calender holds midnight, while the arrow buttons keep whatever
                // time of day calender already had.
                calender.timeInMillis = millis
                requireView().findViewById<TextView>(R.id.tv_date_guardHomepage).text =
                    formatter.format(millis) // update textView date

                mYear = year
                mMonth = monthOfYear
                mDay = dayOfMonth
            },
            mYear,
            mMonth,
            mDay
        )
        datePickerDialog.show()
    }

    private fun fetchListWithDate(timeInMilliseconds: Long) {
        showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))
        // Locale.US keeps the request date in ASCII digits whatever the device locale is, unlike
        // the display formatter.
        val date =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timeInMilliseconds) // formatted as yyyy-MM-dd
        guardHomepageFragmentViewModel.getEventListByAttendance(
            EventApp.getUserdata(appCompactActivity).empOtherId,
            date,
            EventApp.getUserdata(appCompactActivity).token
        )
    }

    /**
     * Passes the displayed day's millis so the attendance screen works on the same date as this
     * list.
     */
    private fun onAdapterClick(evntId: Int, title: String) {
        findNavController().navigate(
            GuardDashboardFragmentDirections.actionHomeMenuOnlyScanToGuardEventAttendanceFragment(
                title,
                evntId,
                calender.timeInMillis
            )
        )
    }

    private fun initRecyclerView(
        recyclerView: RecyclerView,
        eventData: ArrayList<EventListByAttendanceDataEvents>
    ) {
        recyclerView.visible()
        // A new adapter is built for every successful reply, replacing the old one. Row clicks are
        // routed to onAdapterClick.
        guardHomepageAdapter = GuardDashboardFragmentAdapter(eventData).apply {
            adapterClick = { evntId, title ->
                onAdapterClick(evntId, title)
            }
        }
        recyclerView.adapter = guardHomepageAdapter
    }

    private fun showAppCloseDialog(activity: AppCompatActivity?) {
        // Without an activity, no dialog is shown and the back press is simply absorbed.
        val mActivity = activity ?: return

        // Close finishes the host activity, and Cancel only dismisses the dialog.
        AlertDialog.Builder(mActivity)
            .setTitle("Do you want to close ${mActivity.getString(R.string.app_name)}?")
            .setPositiveButton("Close") { _, _ ->
                mActivity.finish()
            }.setNegativeButton("Cancel") { _, _ -> }
            .create()
            .show()
    }
}
