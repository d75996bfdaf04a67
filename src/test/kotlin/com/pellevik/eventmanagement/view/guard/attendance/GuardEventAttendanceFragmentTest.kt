/*
 * Robolectric tests for one event's attendance screen as a guard sees it. Setup signs in, picks a
 * day on the home screen, waits for its two rows and taps the second, which opens
 * GuardEventAttendanceFragment in nav_host_fragment. The tests then read the date, the per-user
 * rows (first check-in, last check-out and who scanned last) and the totals. They move a day at a
 * time or use this screen's picker, and check the no-records and no-network messages.
 */
package com.pellevik.eventmanagement.view.guard.attendance

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.pickDate
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.view.guard.GuardDashboardActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuardEventAttendanceFragmentTest {
    private lateinit var activity: GuardDashboardActivity

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Takes the list id because both the home list and the attendance list are read from the same
     * activity.
     */
    private fun rows(listId: Int): List<List<String>> {
        val list = activity.findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    // The guard's home on May 13, 2024, then the Design Workshop's row
    @Before
    fun openDesignWorkshopOnMay13() {
        restartServer()
        activity = signIn("guard@example.com", "Guard@123") as GuardDashboardActivity
        pickDate(activity.findViewById(R.id.vw_date_picker_guard_dashboard), 2024, 5, 13)
        // Two rows must be laid out before the tap, otherwise getChildAt(1) would be null.
        waitFor("events of May 13") { rows(R.id.rv_guardHomepage).size == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.rv_guardHomepage)
        // The second home row decides which event opens, so a change in the home list's order
        // changes what every test here sees.
        list.getChildAt(1).performClick()
        waitFor("event attendance") { shownFragment(activity, R.id.nav_host_fragment) is GuardEventAttendanceFragment }
    }

    @Test
    fun usersFirstCheckInLastCheckOutAndScannerByDate() {
        // The action bar title is set to the event tapped on the home screen.
        assertEquals("Design Workshop", activity.supportActionBar!!.title)
        waitFor("users of May 13") { rows(R.id.rv_guardEventAttendance).size == 1 }
        assertEquals("May 13, 2024", text(R.id.tv_date_guardEventAttendance))
        assertEquals(
            listOf(listOf("Sofie Dahl", "Check in: 10:00 AM", "Check out: 04:00 PM", "Last Scanned By: Gunnar Guard (3)")),
            rows(R.id.rv_guardEventAttendance)
        )
        assertEquals("1", text(R.id.tv_total_count_checkIn_guardEventAttendance))
        assertEquals("1", text(R.id.tv_total_count_checkOut_guardEventAttendance))

        activity.findViewById<View>(R.id.iv_date_next_guardEventAttendance).performClick()
        // The next day's row has a bare 'Check out:' because the user checked in but not out that
        // day. Waiting on it tells that row apart from the previous day's.
        waitFor("users of May 14") { rows(R.id.rv_guardEventAttendance).firstOrNull()?.contains("Check out:") == true }
        assertEquals("May 14, 2024", text(R.id.tv_date_guardEventAttendance))
        assertEquals(
            listOf(listOf("Sofie Dahl", "Check in: 10:00 AM", "Check out:", "Last Scanned By: Martin Manager (2)")),
            rows(R.id.rv_guardEventAttendance)
        )
        // With no check-out that day, the check-out total is 0 even though the user's row is still
        // listed.
        assertEquals("0", text(R.id.tv_total_count_checkOut_guardEventAttendance))

        activity.findViewById<View>(R.id.iv_date_prev_guardEventAttendance).performClick()
        waitFor("users of May 13") { rows(R.id.rv_guardEventAttendance).firstOrNull()?.contains("Check out: 04:00 PM") == true }
        // A second step back lands on a day with no scans, so progressContainer shows the
        // no-records text and the check-in total is 0.
        activity.findViewById<View>(R.id.iv_date_prev_guardEventAttendance).performClick()
        waitFor("no records on May 12") { visibleTexts(activity.findViewById(R.id.progressContainer)) == listOf("No records found!!") }
        assertEquals("May 12, 2024", text(R.id.tv_date_guardEventAttendance))
        assertEquals("0", text(R.id.tv_total_count_checkIn_guardEventAttendance))

        // This screen has its own date picker, vw_date_picker_guard, separate from the home
        // screen's.
        pickDate(activity.findViewById(R.id.vw_date_picker_guard), 2024, 5, 14)
        waitFor("users of May 14 again") { rows(R.id.rv_guardEventAttendance).firstOrNull()?.contains("Check out:") == true }
        assertEquals("May 14, 2024", text(R.id.tv_date_guardEventAttendance))
    }

    @Test
    fun failedRequestShowsItsMessage() {
        waitFor("users of May 13") { rows(R.id.rv_guardEventAttendance).size == 1 }
        // The first wait lets the initial load finish while the network is still up. Only the next
        // load, started by the next-day arrow, runs without it.
        shadowOf(EventApp.instance.connectivityManager).setActiveNetworkInfo(null)
        activity.findViewById<View>(R.id.iv_date_next_guardEventAttendance).performClick()
        waitFor("no internet") {
            visibleTexts(activity.findViewById(R.id.progressContainer)) == listOf(ErrorMsg.NO_INTERNET.value)
        }
        // After a failed load the list is hidden and only the message is shown.
        assertTrue(!activity.findViewById<View>(R.id.rv_guardEventAttendance).isShown)
    }
}
