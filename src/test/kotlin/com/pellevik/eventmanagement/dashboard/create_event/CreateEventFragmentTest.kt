/*
 * Drives the create-event flow as an admin: sign in, open the form from the dashboard's create
 * button, pick form fields in a multi-choice dialog, switch the entry-limit options, then submit
 * and wait for the my-events list. The @Before step runs restartServer before the test, so the
 * events listed at the end come from that run of the server.
 */
package com.pellevik.eventmanagement.dashboard.create_event

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.my_events.MyEventsFragment
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateEventFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun adminFillsFormAndCreateAwaitsApi() {
        val activity = signIn("admin@example.com", "Admin@123") as FragmentActivity
        waitFor("create button") { activity.findViewById<View>(R.id.btn_create_event).isShown }
        activity.findViewById<View>(R.id.btn_create_event).performClick()
        waitFor("create form") { shownFragment(activity, R.id.dashboard_container) is CreateEventFragment }

        val fields = activity.findViewById<EditText>(R.id.et_form_fields_createEvent)
        fields.performClick()
        // Clicking the fields box should open an AlertDialog. ShadowDialog.getLatestDialog returns
        // the last dialog Robolectric recorded, so this cast fails if the click opened none.
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        // Checking rows 0 and 3 and confirming gives "[First name, Age]". The assertion therefore
        // depends on the chooser keeping those labels at those positions.
        chooser.listView.performItemClick(null, 0, 0)
        chooser.listView.performItemClick(null, 3, 3)
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("[First name, Age]", fields.text.toString())

        val entries = activity.findViewById<View>(R.id.vw_add_entries_container)
        val count = activity.findViewById<EditText>(R.id.et_entries_count_createEvent)
        // Multiple entry shows the entries container. Two plus clicks and one minus click leave
        // "1", which fits a count that starts at 0 and steps by one. Unlimited entry then hides
        // the container.
        activity.findViewById<View>(R.id.rb_multiple_entry_createEvent).performClick()
        assertTrue(entries.isShown)
        activity.findViewById<View>(R.id.ib_entries_plus).performClick()
        activity.findViewById<View>(R.id.ib_entries_plus).performClick()
        activity.findViewById<View>(R.id.ib_entries_minus).performClick()
        assertEquals("1", count.text.toString())
        activity.findViewById<View>(R.id.rb_unlimited_entry_createEvent).performClick()
        assertFalse(entries.isShown)

        // The same id, btn_create_event, now submits the form. The toast is read at once, before
        // any wait. The wait then needs the dashboard container to hold MyEventsFragment with at
        // least one visible row.
        activity.findViewById<View>(R.id.btn_create_event).performClick()
        assertEquals("API AWAITED!!", ShadowToast.getTextOfLatestToast())
        waitFor("my events") {
            shownFragment(activity, R.id.dashboard_container) is MyEventsFragment &&
                visibleTexts(activity.findViewById(R.id.rv_my_events)).isNotEmpty()
        }
    }
}
