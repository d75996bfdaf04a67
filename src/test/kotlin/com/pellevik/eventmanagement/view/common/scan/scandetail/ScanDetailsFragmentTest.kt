/*
 * Robolectric tests for the scan-details screen a manager sees after scanning an attendance code.
 * One test reads the user's fields and the allowed and used scan counts, then marks attendance and
 * expects the attendance-marked screen with a toast. The other scans a code whose entries are used
 * up and expects the used count in red and no mark button.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.scanAs
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanDetailsFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun markAttendanceShowsMarkedScreenAndToast() {
        val activity = scanAs("manager@example.com", "Manager@123", "103_1942")
        waitFor("scan details") { shownFragment(activity, R.id.dashboard_container) is ScanDetailsFragment }
        val view = shownFragment(activity, R.id.dashboard_container)!!.requireView()
        waitFor("user's fields") { "maja.nilsen@example.com" in visibleTexts(view) }
        assertTrue(visibleTexts(view).containsAll(listOf("Maja Nilsen", "Tech Summit 2024", "Mark Attendance")))
        // Two allowed against zero used leaves entries free, and in this case the mark button is
        // present.
        assertEquals("2", view.findViewById<TextView>(R.id.tv_allowed_scan_count).text.toString())
        assertEquals("0", view.findViewById<TextView>(R.id.tv_total_scan_count).text.toString())

        view.findViewById<View>(R.id.btn_mark_attendance).performClick()
        waitFor("attendance marked") {
            shownFragment(activity, R.id.dashboard_container) is ScanDetailAttendanceMarkedFragment
        }
        assertEquals("Attendance marked successfully for Maja Nilsen.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun usedUpEntriesShowRedCountWithoutMarkButton() {
        val activity = scanAs("manager@example.com", "Manager@123", "102_7350")
        waitFor("scan details") { shownFragment(activity, R.id.dashboard_container) is ScanDetailsFragment }
        val view = shownFragment(activity, R.id.dashboard_container)!!.requireView()
        val used = view.findViewById<TextView>(R.id.tv_total_scan_count)
        // Waits on the count text rather than on the fragment, so the server's data is bound
        // before colour and button are checked.
        waitFor("scan counts") { used.text.toString() == "1" }
        // Compares the resolved colour value, because currentTextColor is an int colour, not a
        // resource id.
        assertEquals(ContextCompat.getColor(activity, R.color.colorRed), used.currentTextColor)
        // isShown is false if the button or any of its parents is not visible, so this covers both
        // a hidden and a gone button.
        assertFalse(view.findViewById<View>(R.id.btn_mark_attendance).isShown)
    }
}
