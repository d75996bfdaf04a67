/*
 * Tests the per-person attendance screen for Sofie Dahl in Design Workshop, reached through the
 * Attendance tab on May 13, 2024. The helpers collect the texts of the times list's rows and walk
 * the calendar's view tree to find a day's view by its text. They also read the fill colour behind
 * a day and compare it with the app's green, blue and red drawables. The tests check the header,
 * the day colours, switching days and months, the empty-day message, and the message after a
 * failed request.
 */
package com.pellevik.eventmanagement.dashboard.attendance.person_attendance

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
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

@RunWith(RobolectricTestRunner::class)
class PersonAttendanceFragmentTest {
    private lateinit var activity: EventDetailActivity

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun times(): List<List<String>> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_person_attendance)
        // A hidden list counts as no times, so a day without records compares as an empty list.
        return if (!list.isShown) emptyList() else (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    /**
     * Depth-first list of the view and all its descendants, with the view itself first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * If the text occurs more than once in the calendar, the first view in tree order wins.
     */
    private fun calendarView(text: String) =
        views(activity.findViewById(R.id.calender_personAttendance)).first { it is TextView && it.text.toString() == text }

    // The fill colour that the decorators gave the day of the shown month, under the selection ring
    private fun dayColour(day: Int): Int? {
        val background = calendarView(day.toString()).background
        // Layer 0 is taken when the background is layered; any other drawable is used as it is.
        val fill = if (background is LayerDrawable) background.getDrawable(0) else background
        // Null when the fill is not a GradientDrawable, as for an undecorated day such as June 1
        // below.
        return (fill as? GradientDrawable)?.color?.defaultColor
    }

    /**
     * Reads the default colour of a drawable resource; the !! fails if the shape has no solid
     * colour.
     */
    private fun colour(drawable: Int) = (activity.getDrawable(drawable) as GradientDrawable).color!!.defaultColor

    // The manager's Design Workshop attendance on May 13, 2024, then Sofie Dahl's row
    @Before
    fun openSofieOnMay13() {
        restartServer()
        activity = openEvent("Design Workshop")
        activity.findViewById<BottomNavigationView>(R.id.event_detail_bottom_nav).selectedItemId = R.id.mgr_bottom_nav_attendance
        // The date picker view existing is taken as the sign that the tab is ready.
        waitFor("attendance tab") { activity.findViewById<View>(R.id.vw_date_picker) != null }
        pickDate(activity.findViewById(R.id.vw_date_picker), 2024, 5, 13)
        val users = activity.findViewById<RecyclerView>(R.id.rv_attendance)
        // Only one user checked in on May 13, so the single row is Sofie's.
        waitFor("users of May 13") { users.childCount == 1 }
        users.getChildAt(0).performClick()
        waitFor("person attendance") { shownFragment(activity, R.id.event_detail_container) is PersonAttendanceFragment }
    }

    @Test
    fun calendarEntriesAndTimesOfTheChosenDay() {
        // Each row is one check-in and check-out pair: May 13 has one row holding both times.
        waitFor("check-in and check-out of May 13") { times() == listOf(listOf("10:00 AM", "04:00 PM")) }
        assertEquals("Sofie Dahl", text(R.id.tv_name_personAttendance))
        assertEquals("sofie.dahl@example.com", text(R.id.tv_email_personAttendance))
        assertEquals("May 13, 2024", text(R.id.tv_date_personAttendance))
        assertEquals("2 | 2", text(R.id.tv_entries_personAttendance))
        assertTrue("May 2024" in visibleTexts(activity.findViewById(R.id.calender_personAttendance)))
        // Checked in and out: green; checked in only: blue; no scan on an event day: red
        assertEquals(colour(R.drawable.rounded_attendance_bg_green), dayColour(13))
        assertEquals(colour(R.drawable.rounded_attendance_bg_blue), dayColour(14))
        assertEquals(colour(R.drawable.rounded_attendance_bg_red), dayColour(12))

        // Clicking a day loads its times and updates the header date.
        calendarView("14").performClick()
        waitFor("check-in of May 14") { times() == listOf(listOf("10:00 AM")) }
        assertEquals("May 14, 2024", text(R.id.tv_date_personAttendance))

        calendarView("12").performClick()
        // A day with no scans shows the message and hides the list.
        waitFor("no records on May 12") { text(R.id.tv_message) == "No records found!!" }
        assertEquals(emptyList<List<String>>(), times())

        // The calendar's next-month arrow is found by its content description.
        views(activity.findViewById(R.id.calender_personAttendance)).first { it.contentDescription == "Next month" }.performClick()
        // Changing month selects its first day, so the header moves to Jun 01, 2024.
        waitFor("June") { text(R.id.tv_date_personAttendance) == "Jun 01, 2024" }
        assertTrue("June 2024" in visibleTexts(activity.findViewById(R.id.calender_personAttendance)))
        // Also waits for the loader to hide, so the colour check runs after June's data have been
        // handled.
        waitFor("no records in June") { text(R.id.tv_message) == "No records found!!" && !activity.findViewById<View>(R.id.progressContainer).isShown }
        // No June day is decorated, so June 1 has no fill colour.
        assertEquals(null, dayColour(1))
    }

    @Test
    fun failedRequestShowsItsMessage() {
        waitFor("times of May 13") { times().isNotEmpty() }
        // May 13's times are loaded first, so any message seen after this comes only from the
        // failed request for May 14.
        shadowOf(EventApp.instance.connectivityManager).setActiveNetworkInfo(null)
        calendarView("14").performClick()
        waitFor("no internet") { text(R.id.tv_message) == ErrorMsg.NO_INTERNET.value }
        assertTrue(!activity.findViewById<View>(R.id.rv_person_attendance).isShown)
    }
}
