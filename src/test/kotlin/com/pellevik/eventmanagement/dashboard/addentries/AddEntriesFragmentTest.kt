/*
 * Tests the add-entries screen, reached from a registered user's row menu in the Users tab of Tech
 * Summit 2024. The helpers open that screen for a named user, read the entries label and open the
 * add-entry sheet. The label's right-hand number follows the history rows: 3 from the one row,
 * then 3 + 2 = 5 after adding two. One test checks the history and an addition. The other checks
 * that an empty or zero count is refused and leaves the label unchanged.
 */
package com.pellevik.eventmanagement.dashboard.addentries

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.openEventUsers
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.rowMenu
import com.pellevik.eventmanagement.rowWith
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.manager.EventDetailActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AddEntriesFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    /**
     * Always goes through Tech Summit 2024, whatever the user, and waits until the add-entries
     * fragment is the navigation host's primary one.
     */
    private fun addEntriesOf(name: String): EventDetailActivity {
        val activity = openEventUsers("Tech Summit 2024")
        val row = rowWith(activity.findViewById<RecyclerView>(R.id.rv_registered), name)
        rowMenu(row).menu.performIdentifierAction(R.id.add_entries_menu, 0)
        waitFor("add entries") { shownFragment(activity, R.id.event_detail_container) is AddEntriesFragment }
        return activity
    }

    private fun entries(activity: EventDetailActivity) =
        activity.findViewById<TextView>(R.id.tv_entries_count_rvGuardHomepageRow).text.toString()

    /**
     * The sheet is taken as the latest dialog, so it must be read right after the click that opens
     * it.
     */
    private fun addSheet(activity: EventDetailActivity): android.app.Dialog {
        activity.findViewById<View>(R.id.btn_add_entry).performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun addEntriesShowsHistoryAndAddsScans() {
        val activity = addEntriesOf("Olivia Hansen")
        assertEquals("Olivia Hansen", activity.findViewById<TextView>(R.id.tv_name_addEntries).text.toString())
        assertEquals("olivia.hansen@example.com", activity.findViewById<TextView>(R.id.tv_email_addEntries).text.toString())
        val history = activity.findViewById<RecyclerView>(R.id.rv_addEntries)
        // The label and the single history row both come from the server, so the test polls for
        // them instead of reading them at once.
        waitFor("history") { entries(activity) == "2 | 3" && history.childCount == 1 }
        assertEquals(listOf("2024-05-01", "Anna Admin", "3"), visibleTexts(history))

        val sheet = addSheet(activity)
        sheet.findViewById<View>(R.id.ib_plus_bottom_sheet).performClick()
        assertEquals("2", sheet.findViewById<EditText>(R.id.et_entries_count_bottom_sheet).text.toString())
        // Done sends the count. After the toast the screen fetches again, so the total goes from 3
        // to 5 and a second history row appears.
        sheet.findViewById<View>(R.id.btn_done_bottom_sheet).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "2 entries added successfully." }
        waitFor("refreshed history") { entries(activity) == "2 | 5" && history.childCount == 2 }
        // The new row is dated today and credited to the signed-in manager, unlike the earlier
        // row.
        assertEquals(listOf(LocalDate.now().toString(), "Martin Manager", "2"), visibleTexts(history.getChildAt(1)))
    }

    @Test
    fun noEntriesIsRefusedByTheServer() {
        val activity = addEntriesOf("Lars Berg")
        waitFor("history") { entries(activity) == "1 | 1" }
        val cleared = addSheet(activity)
        // An empty field is the first refused case, and its toast text is the same as for zero.
        cleared.findViewById<EditText>(R.id.et_entries_count_bottom_sheet).setText("")
        cleared.findViewById<View>(R.id.btn_done_bottom_sheet).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Please enter a valid number of entries." }
        // Clearing the toasts means the next wait can only pass on a new toast, not on the earlier
        // one with the same text.
        ShadowToast.reset()
        val sheet = addSheet(activity)
        // Two minus taps bring the field to 0, which the server refuses.
        repeat(2) { sheet.findViewById<View>(R.id.ib_minus_bottom_sheet).performClick() }
        assertEquals("0", sheet.findViewById<EditText>(R.id.et_entries_count_bottom_sheet).text.toString())
        sheet.findViewById<View>(R.id.btn_done_bottom_sheet).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Please enter a valid number of entries." }
        // Neither refused attempt changed the label.
        assertEquals("1 | 1", entries(activity))
    }
}
