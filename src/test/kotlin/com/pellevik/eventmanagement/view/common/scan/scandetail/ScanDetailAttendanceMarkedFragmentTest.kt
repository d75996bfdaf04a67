/*
 * Robolectric test for the screen shown after a manager marks attendance from ScanDetailsFragment.
 * It waits for ScanDetailAttendanceMarkedFragment and checks that the user's name and event are
 * shown. It then taps the tick image to go back to MgrScanFragment.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import android.view.View
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.scanAs
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.manager.MgrScanFragment
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanDetailAttendanceMarkedFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun showsUserAndTickReturnsToScanHome() {
        val activity = scanAs("manager@example.com", "Manager@123", "101_4821")
        waitFor("scan details") { shownFragment(activity, R.id.dashboard_container) is ScanDetailsFragment }
        // Searches the whole activity, which finds the button because ScanDetailsFragment is the
        // screen holding btn_mark_attendance at this point.
        activity.findViewById<View>(R.id.btn_mark_attendance).performClick()
        waitFor("attendance marked") {
            shownFragment(activity, R.id.dashboard_container) is ScanDetailAttendanceMarkedFragment
        }
        val view = shownFragment(activity, R.id.dashboard_container)!!.requireView()
        // The details fill in after the screen appears, hence the wait before the second check.
        waitFor("user's details") { "Olivia Hansen" in visibleTexts(view) }
        assertTrue("Tech Summit 2024" in visibleTexts(view))

        // Tapping the tick image is the path back to scan home that this test covers.
        view.findViewById<View>(R.id.iv_attendance_marked).performClick()
        waitFor("scan home") { shownFragment(activity, R.id.dashboard_container) is MgrScanFragment }
    }
}
