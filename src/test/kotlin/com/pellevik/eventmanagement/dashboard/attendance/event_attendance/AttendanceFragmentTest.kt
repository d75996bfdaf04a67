package com.pellevik.eventmanagement.dashboard.attendance.event_attendance

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.attendance.person_attendance.PersonAttendanceFragment
import com.pellevik.eventmanagement.dashboard.user_details.UserDetailsFragment
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.openEvent
import com.pellevik.eventmanagement.pickDate
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.manager.EventDetailActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class AttendanceFragmentTest {
    private lateinit var activity: EventDetailActivity

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun list() = activity.findViewById<RecyclerView>(R.id.rv_attendance)

    /**
     * The "Menu" text is dropped, so each row compares as name, email, check-in and check-out.
     */
    private fun rows() = (0 until list().childCount).map { visibleTexts(list().getChildAt(it)).filter { it != "Menu" } }

    /**
     * Empty while the container is hidden, because visibleTexts skips views that are not shown.
     */
    private fun message() = visibleTexts(activity.findViewById(R.id.progressContainer))

    // The manager's Tech Summit row, then the Attendance tab
    @Before
    fun openTechSummitAttendance() {
        restartServer()
        activity = openEvent("Tech Summit 2024")
        activity.findViewById<BottomNavigationView>(R.id.event_detail_bottom_nav).selectedItemId = R.id.mgr_bottom_nav_attendance
        waitFor("attendance tab") { shownFragment(activity, R.id.event_detail_container) is AttendanceFragment }
    }

    @Test
    fun usersCheckedInOnTheChosenDate() {
        // The month is 1-based here; pickDate subtracts one for the dialog.
        pickDate(activity.findViewById(R.id.vw_date_picker), 2024, 5, 14)
        // The list fills only after the request returns, so the row count is polled.
        waitFor("users of May 14") { rows().size == 2 }
        assertEquals("May 14, 2024", text(R.id.tv_date_attendance))
        assertEquals(
            listOf(
                listOf("Olivia Hansen", "olivia.hansen@example.com", "Check in: 09:05 AM", "Check out:"),
                listOf("Lars Berg", "lars.berg@example.com", "Check in: 09:20 AM", "Check out:")
            ), rows()
        )
        // The total matches the two rows.
        assertEquals("2", text(R.id.tv_total_count))

        // The arrows step one day: the previous arrow takes May 14 to May 13, which has a single
        // check-in.
        activity.findViewById<View>(R.id.iv_date_prev).performClick()
        waitFor("users of May 13") { rows().size == 1 }
        assertEquals("May 13, 2024", text(R.id.tv_date_attendance))
        assertEquals("Check in: 09:10 AM", rows()[0][2])
        assertEquals("1", text(R.id.tv_total_count))

        activity.findViewById<View>(R.id.iv_date_next).performClick()
        waitFor("users of May 14 again") { rows().size == 2 }
        assertEquals("May 14, 2024", text(R.id.tv_date_attendance))

        // Tapping a row carries the chosen date into the person screen, which shows it as May 14,
        // 2024.
        list().getChildAt(0).performClick()
        waitFor("person attendance") { shownFragment(activity, R.id.event_detail_container) is PersonAttendanceFragment }
        assertEquals("Olivia Hansen", text(R.id.tv_name_personAttendance))
        assertEquals("May 14, 2024", text(R.id.tv_date_personAttendance))
        waitFor("Olivia's entries, used | allowed") { text(R.id.tv_entries_personAttendance) == "2 | 3" }
    }

    @Test
    fun rowMenuOpensUserDetails() {
        pickDate(activity.findViewById(R.id.vw_date_picker), 2024, 5, 13)
        waitFor("users of May 13") { rows().size == 1 }
        // The popup is taken as the latest one, right after the tap on the row's more button.
        list().getChildAt(0).findViewById<View>(R.id.iv_more_attendanceRow).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals("View details", menu.getItem(0).title)
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        waitFor("user details") { shownFragment(activity, R.id.event_detail_container) is UserDetailsFragment }
        assertEquals("Olivia Hansen", text(R.id.tv_user_name_userDetails))
        // The email appears only with the user's form fields, so it is waited for, while the name
        // is asserted right away.
        waitFor("the user's form fields") { "olivia.hansen@example.com" in visibleTexts(activity.findViewById(R.id.event_detail_container)) }
    }

    @Test
    fun dateWithoutRecordsOrFailedRequestShowsMessage() {
        // The tab opens on today, when nobody has checked in
        waitFor("no records") { message() == listOf("No attendance found for this date.") }
        assertEquals("0", text(R.id.tv_total_count))
        assertTrue(!list().isShown)

        // Clearing the active network makes the next date's request end in the no-internet
        // message.
        shadowOf(EventApp.instance.connectivityManager).setActiveNetworkInfo(null)
        pickDate(activity.findViewById(R.id.vw_date_picker), 2024, 5, 14)
        waitFor("no internet") { message() == listOf(ErrorMsg.NO_INTERNET.value) }
        // The list stays hidden on a failed request, as it does on an empty date.
        assertTrue(!list().isShown)
    }
}
