/*
 * Robolectric tests for the OTP step a guard goes through after scanning. otpScreen scans a code,
 * presses a check-in, check-out or attendance button, and waits until SendOtpFragment shows its
 * 'OTP sent to' line. The OTP is read back from the server's lastOtp and typed digit by digit with
 * type, which also checks that focus moves to the next box. The tests then submit and expect scan
 * home, the attendance-marked screen, or an error that keeps the OTP screen.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.scanAs
import com.pellevik.eventmanagement.server.ApiStandInServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.common.scan.checkincheckout.CheckInCheckOutFragment
import com.pellevik.eventmanagement.view.common.scan.scandetail.ScanDetailAttendanceMarkedFragment
import com.pellevik.eventmanagement.view.common.scan.scandetail.ScanDetailsFragment
import com.pellevik.eventmanagement.view.guard.GuardDashboardFragment
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SendOtpFragmentTest {
    private lateinit var server: ApiStandInServer
    /**
     * Index i is the box for the i-th OTP digit, and type relies on exactly four boxes in this
     * order.
     */
    private val otpFields = listOf(R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4)

    @Before
    fun startServer() {
        server = restartServer()
    }

    private fun shown(activity: FragmentActivity) = shownFragment(activity, R.id.nav_host_fragment)

    // The guard scans the code and presses the button; returns the OTP screen once the OTP is sent
    private fun otpScreen(code: String, button: Int): Pair<FragmentActivity, View> {
        val activity = scanAs("guard@example.com", "Guard@123", code)
        waitFor("scanned user") { shown(activity) is CheckInCheckOutFragment || shown(activity) is ScanDetailsFragment }
        shown(activity)!!.requireView().findViewById<View>(button).performClick()
        waitFor("OTP screen") { shown(activity) is SendOtpFragment }
        val view = shown(activity)!!.requireView()
        // The tests read server.lastOtp only after this text appears, so the send has been
        // answered before the OTP is typed.
        waitFor("OTP sent") { view.findViewById<TextView>(R.id.tv_otp_sent_to).text.startsWith("OTP sent to") }
        return activity to view
    }

    /**
     * Sets one box per character of otp, so more than four characters would run past otpFields.
     * After each of the first three digits, focus must already be on the next box.
     */
    private fun type(view: View, otp: String) = otp.forEachIndexed { i, digit ->
        view.findViewById<EditText>(otpFields[i]).setText(digit.toString())
        if (i < 3) assertTrue(view.findViewById<View>(otpFields[i + 1]).isFocused)
    }

    @Test
    fun checkInWithOtpReturnsToScanHome() {
        val (activity, view) = otpScreen("112_6618", R.id.btn_check_in)
        assertEquals("OTP sent to ******4512", view.findViewById<TextView>(R.id.tv_otp_sent_to).text.toString())
        type(view, server.lastOtp!!)
        view.findViewById<View>(R.id.btn_submit_otp).performClick()
        waitFor("scan home") { shown(activity) is GuardDashboardFragment }
        assertEquals("Ingrid Lie checked in successfully.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun attendanceWithOtpShowsMarkedScreen() {
        val (activity, view) = otpScreen("131_4410", R.id.btn_mark_attendance)
        type(view, server.lastOtp!!)
        view.findViewById<View>(R.id.btn_submit_otp).performClick()
        waitFor("attendance marked") { shown(activity) is ScanDetailAttendanceMarkedFragment }
        assertEquals("Attendance marked successfully for Tone Vik.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingDigitAndWrongOtp() {
        val (activity, view) = otpScreen("112_6618", R.id.btn_check_out)
        val fields = otpFields.map { view.findViewById<EditText>(it) }
        type(view, "12")
        // Delete pressed in the empty third box moves focus back to the second box and clears it.
        // That leaves one digit, so submit is refused locally with no wait for the server.
        fields[2].dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertTrue(fields[1].isFocused && fields[1].text.isEmpty())
        view.findViewById<View>(R.id.btn_submit_otp).performClick()
        assertEquals("Please enter correct OTP.", ShadowToast.getTextOfLatestToast())

        // Builds a four-digit code that differs from the real one: the sent OTP plus one, wrapped
        // at 10000 and left-padded. For example 0042 gives 43, shown as 0043, and 9999 gives 10000
        // % 10000 = 0, shown as 0000.
        val wrong = ((server.lastOtp!!.toInt() + 1) % 10000).toString().padStart(4, '0')
        type(view, wrong)
        view.findViewById<View>(R.id.btn_submit_otp).performClick()
        waitFor("server's message") { ShadowToast.getTextOfLatestToast() == "Invalid OTP. Please try again." }
        // A wrong OTP keeps the guard on SendOtpFragment so another code can be typed.
        assertTrue(shown(activity) is SendOtpFragment)
    }
}
