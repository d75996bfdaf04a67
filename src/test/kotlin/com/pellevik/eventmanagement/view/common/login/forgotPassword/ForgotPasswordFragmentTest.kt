/*
 * Robolectric tests for the forgot-password screen reached from the login screen.
 * openForgotPassword opens login, taps the forgot-password link and waits until the login
 * container shows ForgotPasswordFragment. One test submits a known email and expects to return to
 * LoginFragment with a confirmation toast. The other checks the local email validation first, then
 * a server refusal that keeps the screen open.
 */
package com.pellevik.eventmanagement.view.common.login.forgotPassword

import android.view.View
import android.widget.EditText
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.openLogin
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.common.login.LoginFragment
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
class ForgotPasswordFragmentTest {
    @Before
    fun startServer() {
        // Runs before every test, so the server is restarted ahead of each one.
        restartServer()
    }

    /**
     * Returns the login activity rather than the fragment, because both screens swap inside the
     * same R.id.login_container and later checks look the fragment up again.
     */
    private fun openForgotPassword(): LoginActivity {
        val login = openLogin()
        login.findViewById<View>(R.id.tv_forgot_password).performClick()
        waitFor("forgot password screen") { shownFragment(login, R.id.login_container) is ForgotPasswordFragment }
        return login
    }

    @Test
    fun knownEmailGetsResetLinkAndReturnsToLogin() {
        val login = openForgotPassword()
        login.findViewById<EditText>(R.id.et_email_forgotPassword).setText("manager@example.com")
        login.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("login screen") { shownFragment(login, R.id.login_container) is LoginFragment }
        assertEquals("A password reset link has been sent to manager@example.com.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun badOrUnknownEmailStaysWithServerMessage() {
        val login = openForgotPassword()
        val email = login.findViewById<EditText>(R.id.et_email_forgotPassword)
        val submit = login.findViewById<View>(R.id.btn_submit)
        email.setText("nobody")
        submit.performClick()
        // The toast is read with no wait, so the malformed address is rejected on the spot, with
        // no server round trip.
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast())

        email.setText("nobody@example.com")
        submit.performClick()
        // Right after a well-formed submit the button is disabled. It must be enabled again once
        // the server's message arrives, and the screen stays on ForgotPasswordFragment.
        assertFalse(submit.isEnabled)
        waitFor("server's answer") { ShadowToast.getTextOfLatestToast() == "No account found with this email address." }
        assertTrue(submit.isEnabled)
        assertTrue(shownFragment(login, R.id.login_container) is ForgotPasswordFragment)
    }
}
