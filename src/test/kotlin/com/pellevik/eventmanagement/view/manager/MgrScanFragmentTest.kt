package com.pellevik.eventmanagement.view.manager

import android.view.View
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.my_events.MyEventsFragment
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.scanAs
import com.pellevik.eventmanagement.scanCode
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.common.scan.QrCodeScannerActivity
import com.pellevik.eventmanagement.view.common.scan.scandetail.ScanDetailsFragment
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MgrScanFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun drawerScanShowsScanDetails() {
        val activity = scanAs("manager@example.com", "Manager@123", "101_4821")
        waitFor("scan details") { shownFragment(activity, R.id.dashboard_container) is ScanDetailsFragment }
        activity.onBackPressed()
        waitFor("scan screen") { shownFragment(activity, R.id.dashboard_container) is MgrScanFragment }
        // Drains every activity started for result, since the sequence ends at the first null.
        // Going back from the details must not start the scanner again.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent?.component?.className }
        assertFalse(QrCodeScannerActivity::class.java.name in started.toList())
    }

    @Test
    fun usedUpUnknownAndCancelledScans() {
        // In the seed data, 111_5093 belongs to an event 12 registrant whose entries are used up.
        val activity = scanAs("manager@example.com", "Manager@123", "111_5093")
        waitFor("Failed dialog") {
            ShadowDialog.getLatestDialog()?.let { "Failed" in visibleTexts(it.window!!.decorView) } == true
        }
        ShadowDialog.getLatestDialog().dismiss()

        activity.findViewById<View>(R.id.btn_scan).performClick()
        scanCode(activity, "999_0000")
        // No registrant has 999_0000, so the server fails with this message.
        waitFor("server's message") { ShadowToast.getTextOfLatestToast() == "Invalid QR code. No registration found." }

        activity.findViewById<View>(R.id.btn_scan).performClick()
        // A null content means the scan was cancelled, which leaves the scan screen for My Events.
        scanCode(activity, null)
        waitFor("my events") { shownFragment(activity, R.id.dashboard_container) is MyEventsFragment }
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast())
    }
}
