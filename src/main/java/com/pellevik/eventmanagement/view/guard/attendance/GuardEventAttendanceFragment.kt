/*
 * Shows one event's attendance for a single selected day: check-in and check-out totals plus a
 * list of users. onViewCreated reads the event id, title and starting day from the arguments,
 * attaches the LiveData observer, runs the first fetch, and wires the previous/next arrows and a
 * date picker. Each date change moves calender, relabels the date and calls fetchListWithDate. The
 * observer then fills the totals and installs a new adapter, or shows the response message. mYear,
 * mMonth and mDay mirror calender so the picker opens on the day currently shown.
 */
package com.pellevik.eventmanagement.view.guard.attendance

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.handleApiError
import com.pellevik.eventmanagement.handleNoInternet
import com.pellevik.eventmanagement.handleUnexpectedApiError
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.visible
import com.pellevik.eventmanagement.exceptions.ApiException
import com.pellevik.eventmanagement.exceptions.NoInternetException
import com.pellevik.eventmanagement.network.EventAttendanceListGuardDataUsers
import com.pellevik.eventmanagement.view.common.BaseFragment
import kotlinx.android.synthetic.main.guard_event_attendance_fragment.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.properties.Delegates

class GuardEventAttendanceFragment : BaseFragment() {
    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this).
     */
    private val guardEventAttendanceViewModel: GuardEventAttendanceViewModel by lazy {
        ViewModelProvider(this)
            .get(GuardEventAttendanceViewModel::class.java)
    }
    /**
     * Holds the day currently shown. It starts as now but is overwritten from the arguments in
     * onViewCreated.
     */
    private var calender: Calendar = Calendar.getInstance()
    private var mYear = calender.get(Calendar.YEAR)
    private var mMonth = calender.get(Calendar.MONTH)
    private var mDay = calender.get(Calendar.DAY_OF_MONTH)
    /**
     * Formats the on-screen label with a month abbreviation, a two-digit day and the year, in the
     * default locale. This is separate from the yyyy-MM-dd form sent with the request.
     */
    private val formatter = SimpleDateFormat("MMM dd, yyyy")
    /**
     * notNull delegates throw if read before onViewCreated assigns them.
     */
    private var eventId by Delegates.notNull<Int>()
    private var title by Delegates.notNull<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.guard_event_attendance_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // A null arguments bundle throws here, while Bundle.getInt returns 0 for a missing key.
        eventId = arguments?.getInt("event_id")!!
        title = arguments?.getString("title")!!
        activity?.findViewById<Toolbar>(R.id.toolbar)?.title = title
        calender.timeInMillis = arguments?.getLong("timeInMilliseconds")!!
        observeLiveData()
        tv_date_guardEventAttendance.text = formatter.format(calender.timeInMillis)
        fetchListWithDate(calender.timeInMillis)

        vw_date_picker_guard.setOnClickListener {
            datePickerDialog()
        }

        iv_date_next_guardEventAttendance.setOnClickListener {
            dismissLoader()
            // Calendar.add rolls over month and year, so the last day of a month steps to the
            // first of the next. The picker fields are then resynced from calender.
            calender.add(Calendar.DATE, 1)
            fetchListWithDate(calender.timeInMillis)
            tv_date_guardEventAttendance.text = formatter.format(calender.timeInMillis)
            mYear = calender.get(Calendar.YEAR)
            mMonth = calender.get(Calendar.MONTH)
            mDay = calender.get(Calendar.DAY_OF_MONTH)
        }

        iv_date_prev_guardEventAttendance.setOnClickListener {
            dismissLoader()
            calender.add(Calendar.DATE, -1)
            fetchListWithDate(calender.timeInMillis)
            tv_date_guardEventAttendance.text = formatter.format(calender.timeInMillis)
            mYear = calender.get(Calendar.YEAR)
            mMonth = calender.get(Calendar.MONTH)
            mDay = calender.get(Calendar.DAY_OF_MONTH)
        }

    }

    /**
     * Sends the day as yyyy-MM-dd with Locale.US so the digits do not depend on the device locale.
     * The list is shown by the observer in observeLiveData, not returned here. Any exception
     * thrown by the view-model call closes the loader and goes to the handler for its type, so the
     * specific catches must stay before Exception.
     */
    private fun fetchListWithDate(timeInMilliseconds: Long) {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = formatter.format(timeInMilliseconds)
        try {
            showLoader(progressContainer)
            guardEventAttendanceViewModel.getEventAttendanceListGuard(
                eventId,
                date,
                EventApp.getUserdata(appCompactActivity).token
            )
        } catch (e: ApiException) {
            dismissLoader()
            handleApiError {}
        } catch (e: NoInternetException) {
            dismissLoader()
            appCompactActivity.handleNoInternet()
        } catch (e: Exception) {
            dismissLoader()
            handleUnexpectedApiError {}

        }
    }

    /**
     * The picker opens preset to mYear, mMonth and mDay, the day currently shown.
     */
    private fun datePickerDialog() {
        val dpd = DatePickerDialog(
            requireContext(),
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val sdf = SimpleDateFormat("MM dd, yyyy")
                // DatePicker months are zero-based, hence the +1. For example, monthOfYear 0 and
                // dayOfMonth 5 build text beginning "1 5,", which parses to midnight local time of
                // that day.
                val d = sdf.parse("${monthOfYear + 1} $dayOfMonth, $year")
                val timeInMilliseconds = d.time
                fetchListWithDate(timeInMilliseconds)
                // calender is replaced with the parsed midnight time, so later arrow steps keep
                // that time of day.
                calender.timeInMillis = timeInMilliseconds
                tv_date_guardEventAttendance.text =
                    formatter.format(timeInMilliseconds)
                mYear = year
                mMonth = monthOfYear
                mDay = dayOfMonth
            }, mYear, mMonth, mDay
        )
        dpd.show()
    }

    private fun observeLiveData() {
        guardEventAttendanceViewModel.getEventAttendanceListGuardResponse()
            .observe(viewLifecycleOwner, Observer {
                //this block is executed whenever the guard attendance response changes
                if (it != null) {
                    // A status of 1 is the success case. Any other status shows the response's msg
                    // through the loader and hides the list.
                    if (it.status == 1) {
                        tv_total_count_checkIn_guardEventAttendance.text =
                            it.data?.totalChkIn.toString()
                        tv_total_count_checkOut_guardEventAttendance.text =
                            it.data?.totalChkOut.toString()
                        initRecyclerView(
                            rv_guardEventAttendance,
                            it.data!!.users
                        )
                        // An empty user list still installs an empty adapter, then the loader
                        // shows a no-records message.
                        if (it.data!!.users.size != 0) {
                            dismissLoader()
                        } else
                            dismissLoader(true, "No records found!!")
                    } else {
                        dismissLoader(true, it.msg)
                        rv_guardEventAttendance.gone()
                    }
                }
            })
    }

    /**
     * Builds a fresh adapter for each response and stores it on the view model, so each response
     * replaces the whole list.
     */
    private fun initRecyclerView(
        recyclerView: RecyclerView,
        userData: ArrayList<EventAttendanceListGuardDataUsers>
    ) {
        // Made visible again because a non-success response hides the list.
        recyclerView.visible()
        guardEventAttendanceViewModel.guardEventAttendanceAdapter =
            GuardEventAttendanceAdapter(userData)
        recyclerView.adapter = guardEventAttendanceViewModel.guardEventAttendanceAdapter
    }
}
