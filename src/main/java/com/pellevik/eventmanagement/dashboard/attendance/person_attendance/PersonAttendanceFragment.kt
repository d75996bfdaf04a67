/*
 * Shows one person's attendance for a task on a chosen day. It reads the task id, name, email and
 * a start time from its arguments, fills the header views, and asks the view model for the
 * attendance on the date held in calender. Each request shows the loader and observes the returned
 * LiveData with the shared observer. That observer dismisses the loader and then either redraws
 * the calendar decorators, coupon counter, check-in/out list and photo, or shows the server
 * message. Calendar taps and month changes go through fetchAttendance, which moves calender and
 * repeats the request.
 */
package com.pellevik.eventmanagement.dashboard.attendance.person_attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.invisible
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.visible
import com.pellevik.eventmanagement.network.DataUserAttendance
import com.pellevik.eventmanagement.network.UserAttendanceResponse
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates
import org.threeten.bp.LocalDate

class PersonAttendanceFragment : BaseFragment() {

    private val personAttendanceViewModel: PersonAttendanceViewModel by lazy {
        ViewModelProvider(this).get(PersonAttendanceViewModel::class.java)
    }
    /**
     * One observer instance is reused for every request. The loader is dismissed before the null
     * check, so a null response still hides it. Only status 1 with non-null data counts as
     * success.
     */
    private val personAttendanceObserver = Observer<UserAttendanceResponse> { response ->
        dismissLoader()
        response?.let {
            if (it.status == 1 && it.data != null) {
                requireView().findViewById<TextView>(R.id.tv_message).invisible()
                val materialCalendar =
                    requireView().findViewById<MaterialCalendarView>(R.id.calender_personAttendance)

                materialCalendar.invalidateDecorators()
                // Old decorators are cleared first; otherwise each response would add three more
                // decorators on top of the previous ones.
                materialCalendar.removeDecorators()

                // All three decorators receive the same calendarMap from this response.
                val dayDecorators: MutableList<DayViewDecorator> = ArrayList()
                dayDecorators.add(
                    AttendanceCalendarDecoratorGreen(
                        response.data!!.calendarMap!!,
                        requireContext()
                    )
                )
                dayDecorators.add(
                    AttendanceCalendarDecoratorRed(
                        response.data!!.calendarMap!!,
                        requireContext()
                    )
                )
                dayDecorators.add(
                    AttendanceCalendarDecoratorBlue(
                        response.data!!.calendarMap!!,
                        requireContext()
                    )
                )
                materialCalendar.addDecorators(dayDecorators)

                // Shown as consumed, then allowed, for example "3 | 5". A null field is printed as
                // the text "null".
                requireView().findViewById<TextView>(R.id.tv_entries_personAttendance).text =
                    "${response.data?.couponConsumd} | ${response.data?.couponAllowd}"

                val rv: RecyclerView =
                    requireView().findViewById(R.id.rv_person_attendance) //recycler view id
                initRecyclerView(rv, response.data!!)

                //set user photo
                Glide.with(requireContext())
                    .load("${WebService.baseUrl}${response.data!!.userPhotoUrl}")
                    .placeholder(R.drawable.default_profile)
                    .into(requireView().findViewById<CircleImageView>(R.id.iv_user_personAttendance))
            } else {
                // On failure only the message and list change. The calendar keeps whatever
                // decorators the last successful response set.
                requireView().findViewById<TextView>(R.id.tv_message).visible()
                requireView().findViewById<TextView>(R.id.tv_message).text = it.msg

                requireView().findViewById<RecyclerView>(R.id.rv_person_attendance).gone()

            }
        }
    }

    /**
     * Holds the date whose attendance is requested. It is overwritten from the arguments in
     * onViewCreated and again in fetchAttendance, and apiCall formats it.
     */
    private var calender = Calendar.getInstance()
    private var mYear = calender.get(Calendar.YEAR)
    private var mMonth = calender.get(Calendar.MONTH)
    private var mDay = calender.get(Calendar.DATE)

    /**
     * Delegates.notNull throws if these are read before onViewCreated assigns them.
     */
    var task_id: Int by Delegates.notNull()
    var email: String by Delegates.notNull()
    var name: String by Delegates.notNull()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.person_attendance_fragment, container, false)
    }

    //Called method when creating view
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val eventTitle: String? = arguments?.getString("title")
        // getInt and getLong return 0 for a missing key. The !! only fails when the arguments
        // bundle itself is null.
        task_id = arguments?.getInt("task_id")!!
        email = arguments?.getString("email")!!
        name = arguments?.getString("name")!!
        calender.timeInMillis = arguments?.getLong("timeInMilliseconds")!!

        val dateFormat2 = SimpleDateFormat("MMM dd, yyyy")

        //Set toolbar title
        activity?.findViewById<Toolbar>(R.id.toolbar)?.title = eventTitle

        //Set the data in views
        requireView().findViewById<TextView>(R.id.tv_name_personAttendance).text = name
        requireView().findViewById<TextView>(R.id.tv_email_personAttendance).text = email

        apiCall()

        //Set selected date
        val createdDate = dateFormat2.format(calender.timeInMillis)
        requireView().findViewById<TextView>(R.id.tv_date_personAttendance).text = createdDate

        val materialCalendar =
            requireView().findViewById<MaterialCalendarView>(R.id.calender_personAttendance)
        // Calendar.MONTH counts from 0 and LocalDate counts from 1, so March arrives as 2 and is
        // passed as 3.
        materialCalendar.setSelectedDate(
            LocalDate.of(
                calender.get(Calendar.YEAR),
                calender.get(Calendar.MONTH) + 1,
                calender.get(Calendar.DATE)
            )
        )
        materialCalendar.currentDate =
            LocalDate.of(
                calender.get(Calendar.YEAR),
                calender.get(Calendar.MONTH) + 1,
                calender.get(Calendar.DATE)
            )
        materialCalendar.setOnDateChangedListener { widget, date, selected ->

            fetchAttendance(date)

        }

        // Paging to another month also selects the date the listener reports, so the request day
        // moves with the visible month.
        materialCalendar.setOnMonthChangedListener { widget, date ->
            materialCalendar.setSelectedDate(date)
            fetchAttendance(date)
        }

    }

    /**
     * Rebuilds calender from the picked day by formatting it as text and parsing it back. For
     * example, month 3, day 5, year 2024 gives "3 5, 2024", which parses to 5 March 2024 at local
     * midnight.
     */
    internal fun fetchAttendance(date: CalendarDay) {
        mYear = date.year
        mMonth = date.month
        mDay = date.day

        val sdf = SimpleDateFormat("MM dd, yyyy")
        val mDate: Date = sdf.parse("${date.month} ${date.day}, ${date.year}")
        val milliseconds = mDate.time
        calender.timeInMillis = milliseconds

        val dateFormat2 = SimpleDateFormat("MMM dd, yyyy")
        val createdDate = dateFormat2.format(milliseconds)
        requireView().findViewById<TextView>(R.id.tv_date_personAttendance).text = createdDate

        apiCall()
    }

    /**
     * When both check-in and check-out lists are empty, the list is hidden and a fixed message is
     * shown. Otherwise a new adapter is built from this data, stored in the view model and
     * attached.
     */
    private fun initRecyclerView(rv: RecyclerView, it: DataUserAttendance) {
        if (it.checkIn.isEmpty() && it.checkOut.isEmpty()) {
            rv.invisible()
            requireView().findViewById<TextView>(R.id.tv_message).visible()
            requireView().findViewById<TextView>(R.id.tv_message).text = "No records found!!"


        } else {


            rv.visible()
            personAttendanceViewModel.personAttendanceAdapter =
                PersonAttendanceAdapter(it)
            rv.adapter = personAttendanceViewModel.personAttendanceAdapter
        }
    }

    /**
     * Each call gets a fresh LiveData from the view model and attaches the shared observer, scoped
     * to the view lifecycle. Locale.US keeps the digits ASCII, for example "2024-03-05".
     */
    private fun apiCall() {
        requireView().findViewById<LinearLayout>(R.id.progressContainer).showLoader()

        val token = EventApp.getUserdata(requireContext()).token
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val createdDate = sdf.format(calender.timeInMillis)
        personAttendanceViewModel.getAttendance(token, task_id, createdDate)
            .observe(viewLifecycleOwner, personAttendanceObserver)
    }

}
