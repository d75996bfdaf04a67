/*
 * Robolectric tests for the event details screen opened from an event row with openEvent. Each
 * test waits until the event name is filled in. Then the tests check the fields, checkboxes, entry
 * settings, registration fields and managers list. They also open the location and name edit
 * sheets, where cancel closes without a toast and save shows a fixed toast. Last, they rebuild the
 * activity from the same intent after stopping the server and expect an error toast.
 */
package com.pellevik.eventmanagement.view.manager

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.event_details.EventDetailsFragment
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.openEvent
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.server.ApiStandInServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventDetailActivityTest {
    private lateinit var server: ApiStandInServer

    @Before
    fun startServer() {
        server = restartServer()
    }

    /**
     * Extensions scoped to EventDetailActivity so assertions read as activity.text(id) and
     * activity.checked(id). checked works for any CompoundButton, checkbox or radio button alike.
     */
    private fun EventDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun EventDetailActivity.checked(id: Int) = findViewById<CompoundButton>(id).isChecked

    /**
     * An empty event name means the details are not bound yet, so every test that reads fields
     * waits here first.
     */
    private fun detailsShown(activity: EventDetailActivity) =
        waitFor("event details") { activity.text(R.id.tv_event_name_eventDetails).isNotEmpty() }

    @Test
    fun eventRowShowsTheEventsDetails() {
        val activity = openEvent("Tech Summit 2024")
        assertEquals("Tech Summit 2024", activity.supportActionBar?.title)
        // The details live in a fragment in event_detail_container, while the title is set on the
        // activity's action bar.
        assertTrue(shownFragment(activity, R.id.event_detail_container) is EventDetailsFragment)
        detailsShown(activity)
        assertEquals("Tech Summit 2024", activity.text(R.id.tv_event_name_eventDetails))
        assertEquals("Oslo Spektrum, Sonja Henies plass 2, Oslo", activity.text(R.id.tv_event_address_eventDetails))
        assertEquals(
            "Thank you for registering for Tech Summit 2024. Show your QR code at the entrance.",
            activity.text(R.id.et_registration_email_content_eventDetails).trim()
        )
        assertEquals(listOf("Name", "Email", "Mobile", "Company"),
            visibleTexts(activity.findViewById(R.id.vw_registration_form_fields)))
        // open_registration 1: the code checks the box for 0
        assertFalse(activity.checked(R.id.checkbox_open_registration))
        // Neither check-in nor check-out is ticked for this event, unlike the event opened as
        // admin in otpEventWithOneEntry.
        assertFalse(activity.checked(R.id.checkbox_checkIn_eventDetails) || activity.checked(R.id.checkbox_checkOut_eventDetails))
        assertTrue(activity.checked(R.id.rb_multiple_entry_eventDetails))
        // The entries count field carries the number only with multiple entry; with single entry
        // it is not shown, as otpEventWithOneEntry checks.
        assertEquals("3", activity.text(R.id.et_entries_count_eventDetails))
        assertEquals("Mark Attendance", activity.text(R.id.et_scanner_label_eventDetails))
        assertEquals(listOf("Anna Admin", "Martin Manager", "Gunnar Guard"),
            visibleTexts(activity.findViewById(R.id.vw_manager_container)))
    }

    @Test
    fun otpEventWithOneEntry() {
        val activity = openEvent("Annual Gala Dinner", "admin@example.com", "Admin@123")
        detailsShown(activity)
        assertTrue(activity.checked(R.id.checkbox_checkIn_eventDetails) && activity.checked(R.id.checkbox_checkOut_eventDetails))
        assertTrue(activity.checked(R.id.rb_single_entry_eventDetails))
        assertFalse(activity.findViewById<TextView>(R.id.et_entries_count_eventDetails).isShown)
    }

    @Test
    fun editSheetsAnswerApiAwaited() {
        val activity = openEvent("Tech Summit 2024")
        detailsShown(activity)
        activity.findViewById<View>(R.id.ib_edit_event_address_eventDetails).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("Event location", sheet.findViewById<TextView>(R.id.tv_heading).text.toString())
        assertEquals("Oslo Spektrum, Sonja Henies plass 2, Oslo", sheet.findViewById<TextView>(R.id.et_event_detail).text.toString())
        // Counts toasts before cancel, so the following check proves cancel showed none.
        val toasts = ShadowToast.shownToastCount()
        sheet.findViewById<TextView>(R.id.btn_cancel_editEventDetails).performClick()
        assertFalse(sheet.isShowing)
        assertEquals(toasts, ShadowToast.shownToastCount())

        activity.findViewById<View>(R.id.ib_edit_event_name_eventDetails).performClick()
        val nameSheet = ShadowDialog.getLatestDialog()
        assertEquals("Event name", nameSheet.findViewById<TextView>(R.id.tv_heading).text.toString())
        nameSheet.findViewById<TextView>(R.id.btn_save_editEventDetails).performClick()
        assertFalse(nameSheet.isShowing)
        // Save closes the sheet and shows this fixed toast, not a server answer.
        assertEquals("API AWAITED!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedRequestShowsItsMessage() {
        // Keeps the intent of a working screen so the same event can be opened again.
        val intent = openEvent("Tech Summit 2024").intent
        server.stop()
        // Building and setting up the activity anew makes it load the details again, now with the
        // server stopped. That load should end with the text of ErrorMsg.UNEXPECTED_ERROR as a
        // toast.
        Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup()
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() == ErrorMsg.UNEXPECTED_ERROR.value }
    }
}
