/*
 * Shows attendance for one event share, one day at a time. On view creation it reads the event
 * name and share id from navigation arguments, titles the toolbar and fetches today's scan list.
 * The previous and next buttons and the date picker change the selected day, and each change calls
 * fetchListWithDate, which shows a loader and observes the view model result with
 * attendanceObserver. That observer either fills the RecyclerView through initRecyclerView or
 * hides the list and sets the count to zero. Row taps and row menu taps navigate onward and pass
 * along the event title.
 */
package com.pellevik.eventmanagement.dashboard.attendance.event_attendance

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.visible
import com.pellevik.eventmanagement.network.CheckedUsers
import com.pellevik.eventmanagement.network.ScanListResponse
import com.pellevik.eventmanagement.view.common.BaseFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.properties.Delegates

@Suppress("DEPRECATION")
class AttendanceFragment: BaseFragment() {

    lateinit var attendanceAdapter: AttendanceAdapter
    lateinit var title: String
    private val attendanceViewModel by lazy { ViewModelProvider(this).get(AttendanceViewModel::class.java) }


    /**
     * Delegates.notNull throws if this is read before onViewCreated assigns it, so
     * fetchListWithDate must only run after the arguments are read.
     */
    var shareId by Delegates.notNull<Int>()
    /**
     * Currently selected date, starting with today
     */
    private var calender: Calendar = Calendar.getInstance()
    /**
     * These mirror calender so that the date picker opens on the day being shown; mMonth is
     * zero-based, as Calendar.MONTH is, and every date change must update all three.
     */
    private var mYear = calender.get(Calendar.YEAR)
    private var mMonth = calender.get(Calendar.MONTH)
    private var mDay = calender.get(Calendar.DAY_OF_MONTH)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.attendance_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navArgs delegate builds AttendanceFragmentArgs from this fragment's arguments on
        // first access and throws if event_name or share_id is missing.
        val args : AttendanceFragmentArgs by navArgs()
        title = args.eventName
        shareId = args.shareId

        (activity?.findViewById(R.id.toolbar) as? Toolbar)?.run {
            this.title = this@AttendanceFragment.title }

        // No locale is given here, so the month abbreviation shown follows the device's default
        // locale.
        val getEventDate = SimpleDateFormat("MMM dd, yyyy")
        val mDate = getEventDate.format(calender.timeInMillis)

        fetchListWithDate(calender.timeInMillis)
        requireView().findViewById<TextView>(R.id.tv_date_attendance).setText(mDate)
        requireView().findViewById<LinearLayout>(R.id.vw_date_picker).setOnClickListener {//date selection option for fetching particular date event
            datePickerDialog()
        }
        /**
         * Navigating to next day's events
         */
        requireView().findViewById<ImageButton>(R.id.iv_date_next).setOnClickListener{
            dismissLoader()
            val getEventDate = SimpleDateFormat("MMM dd, yyyy")
            // The clone lets the new day be computed and fetched before calender itself changes;
            // adding to Calendar.DATE also rolls over month and year boundaries.
            val newDate = (calender.clone() as Calendar).apply { add(Calendar.DATE, 1) }.timeInMillis
            val mDate = getEventDate.format(newDate)
            fetchListWithDate(newDate)
            requireView().findViewById<TextView>(R.id.tv_date_attendance).setText(mDate)
            calender.timeInMillis = newDate
            mYear = calender.get(Calendar.YEAR)
            mMonth = calender.get(Calendar.MONTH)
            mDay = calender.get(Calendar.DAY_OF_MONTH)
        }
        /**
         * Navigating to previous day's event
         */
        requireView().findViewById<ImageButton>(R.id.iv_date_prev).setOnClickListener{
            dismissLoader()
            val getEventDate = SimpleDateFormat("MMM dd, yyyy")
            // This mirrors the next-day handler with a step of -1, and it also keeps the current
            // time of day.
            val previousDate = (calender.clone() as Calendar).apply { add(Calendar.DATE, -1) }.timeInMillis
            val prevDate = getEventDate.format(previousDate)
            fetchListWithDate(previousDate)
            requireView().findViewById<TextView>(R.id.tv_date_attendance).setText(prevDate)
            calender.timeInMillis = previousDate
            mYear = calender.get(Calendar.YEAR)
            mMonth = calender.get(Calendar.MONTH)
            mDay = calender.get(Calendar.DAY_OF_MONTH)
        }
    }
    /**
     * Selecting a date from callender option to fetch data
     */
    private fun datePickerDialog() {
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { datePicker: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
                val myDate = "${selectedMonth + 1} $selectedDay, $selectedYear"
                val sdf = SimpleDateFormat("MM dd, yyyy")
                val date = sdf.parse(myDate)!!
                val selectedDateInMilliseconds: Long = date.time
                fetchListWithDate(selectedDateInMilliseconds)
                calender.timeInMillis = selectedDateInMilliseconds
                val todayStartsFormat = SimpleDateFormat("MMM dd, yyyy")
                requireView().findViewById<TextView>(R.id.tv_date_attendance)
                    .setText(todayStartsFormat.format(selectedDateInMilliseconds))
                // The picker's own zero-based values are stored directly, which keeps them
                // matching calender for the next time the dialog opens.
                mYear = selectedYear
                mMonth = selectedMonth
                mDay = selectedDay
            },
            mYear, mMonth, mDay
        )
        datePickerDialog.show()
    }

    /**
     * Fetching event attendance data with date pagination
     */
    private fun fetchListWithDate(timeInMilliseconds : Long){
        showLoader(progressContainer = requireView().findViewById<LinearLayout>(R.id.progressContainer))
        // Locale.US keeps the yyyy-MM-dd date sent to the view model in ASCII digits whatever the
        // device locale is.
        val validityDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timeInMilliseconds)

        // Each call registers attendanceObserver on the LiveData returned for this date, and the
        // registration is bound to viewLifecycleOwner so it ends when the view is destroyed.
        attendanceViewModel. fetchScanList(EventApp.getUserdata(requireContext()).token,shareId,validityDate).observe(viewLifecycleOwner, attendanceObserver)
    }
    private fun onAdapterClick( taskId : Int,email: String,name :String){
        findNavController().navigate(
            AttendanceFragmentDirections.actionAttendanceFragmentToPersonAttendanceFragment(taskId,title,email,name,calender.timeInMillis)
        )
    }

    private fun onMenuClick(pos : Int,user : CheckedUsers){
        requireContext().hideKeyboard(requireView())
        // Only position 1 navigates; any other position only hides the keyboard.
        when(pos){
            1->findNavController().navigate(AttendanceFragmentDirections.actionMgrBottomNavAttendanceToUserDetailsFragment(
                user.userId,title,user.name
            ))
        }
    }
    /**
     * Status 1 is treated as success, and a success response must carry a non-null data list with
     * at least one element, because only the users of data[0] are shown and counted.
     */
    private val attendanceObserver = Observer<ScanListResponse>{
        it ?: return@Observer
        if (it.status == 1) {
            dismissLoader()
            initRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_attendance),it.data!![0].users)
            requireView().findViewById<TextView>(R.id.tv_total_count).text = it.data!![0].users.size.toString()
        }
        else {
            // On any other status the list is hidden and the count is reset, so a list from an
            // earlier day is not left on screen.
            dismissLoader(shimmer = true,message = it.msg)
            requireView().findViewById<TextView>(R.id.tv_total_count).text = "0"
            gone(requireView().findViewById<RecyclerView>(R.id.rv_attendance))
        }
    }

    /**
     * A new adapter is built for every successful response; the visible call reverses the gone
     * call made on failure.
     */
    private fun initRecyclerView(recyclerView: RecyclerView, users: ArrayList<CheckedUsers>) {
            visible(recyclerView)
            attendanceAdapter = AttendanceAdapter(users)
            attendanceAdapter.setAdapterClick { pos, email,name -> onAdapterClick(pos,email,name) }
            // A null user from the menu callback is ignored, so onMenuClick never receives null.
            attendanceAdapter.setMenuClick { pos, user ->  user?.let { onMenuClick(pos, user) } }
            recyclerView.adapter = attendanceAdapter
    }
}
