/*
 * Robolectric tests for the check-in / check-out screen a manager reaches by scanning a code;
 * scanAs signs in and scans, and the dashboard container should then show CheckInCheckOutFragment.
 * A successful check-in or check-out returns the container to MgrScanFragment with a toast naming
 * the user. A refused check-in leaves the screen in place and shows the server's message.
 */
package com.pellevik.eventmanagement.view.common.scan.checkincheckout

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.scanAs
import com.pellevik.eventmanagement.scanCode
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.manager.MgrScanFragment
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckInCheckOutFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    /**
     * Waits for the fragment first, then looks it up again to return its root view. The !! holds
     * because the wait has just seen that fragment shown.
     */
    private fun checkInOutScreen(activity: FragmentActivity): View {
        waitFor("check in / out") { shownFragment(activity, R.id.dashboard_container) is CheckInCheckOutFragment }
        return shownFragment(activity, R.id.dashboard_container)!!.requireView()
    }

    @Test
    fun checkInThenOutReturnToScanHome() {
        val activity = scanAs("manager@example.com", "Manager@123", "122_8845")
        val view = checkInOutScreen(activity)
        // The user's name arrives after the screen opens, so this wait is needed before the other
        // texts are read.
        waitFor("user's fields") { "Jonas Moe" in visibleTexts(view) }
        assertTrue("Design Workshop" in visibleTexts(view))
        view.findViewById<View>(R.id.btn_check_in).performClick()
        waitFor("scan home") { shownFragment(activity, R.id.dashboard_container) is MgrScanFragment }
        assertEquals("Jonas Moe checked in successfully.", ShadowToast.getTextOfLatestToast())

        // Scanning the same code again from scan home brings the screen back, this time for
        // check-out. The test therefore depends on check-in coming first.
        activity.findViewById<View>(R.id.btn_scan).performClick()
        scanCode(activity, "122_8845")
        checkInOutScreen(activity).findViewById<View>(R.id.btn_check_out).performClick()
        waitFor("scan home") { shownFragment(activity, R.id.dashboard_container) is MgrScanFragment }
        assertEquals("Jonas Moe checked out successfully.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedCheckInShowsServerMessage() {
        val activity = scanAs("manager@example.com", "Manager@123", "121_3307")
        checkInOutScreen(activity).findViewById<View>(R.id.btn_check_in).performClick()
        // Waits on the exact text rather than on any toast, since the screen stays open and no
        // navigation marks the answer.
        waitFor("server's message") { ShadowToast.getTextOfLatestToast() == "User has consumed allowed number of scans." }
        assertTrue(shownFragment(activity, R.id.dashboard_container) is CheckInCheckOutFragment)
    }
}
