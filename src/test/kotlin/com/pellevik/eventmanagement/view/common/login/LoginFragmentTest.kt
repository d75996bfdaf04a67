/*
 * Checks the login form. A guard's sign-in leads to GuardDashboardActivity, shows a toast, and
 * stores the user's email and a token through EventApp.getUserdata. An empty field, a bad email
 * and a wrong password are each refused in their own way. The wrong password leaves no stored
 * email behind.
 */
package com.pellevik.eventmanagement.view.common.login

import android.view.View
import android.widget.EditText
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dialogTexts
import com.pellevik.eventmanagement.openLogin
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.view.guard.GuardDashboardActivity
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun guardSignsInToGuardDashboard() {
        // signIn returns the activity reached, and the stored user data is read back through that
        // same activity.
        val dashboard = signIn("guard@example.com", "Guard@123")
        assertTrue(dashboard is GuardDashboardActivity)
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast())
        val user = EventApp.getUserdata(dashboard)
        assertEquals("guard@example.com", user.email)
        assertTrue(user.token.isNotEmpty())
    }

    @Test
    fun badInputAndWrongPasswordAreRefused() {
        val login = openLogin()
        val email = login.findViewById<EditText>(R.id.et_email_login)
        val password = login.findViewById<EditText>(R.id.et_pass_login)
        val button = login.findViewById<View>(R.id.btn_login)

        // An empty password gives the empty-field toast. A malformed email with a password gives
        // the email toast. Both are read at once, without waiting.
        email.setText("manager@example.com")
        button.performClick()
        assertEquals("Email/Password is empty", ShadowToast.getTextOfLatestToast())

        email.setText("manager@example")
        password.setText("Manager@123")
        button.performClick()
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast())

        // A wrong password brings a "Login Failed" dialog with "Invalid email or password.". The
        // button stays enabled for another try, and no user email is stored.
        email.setText("manager@example.com")
        password.setText("wrong")
        button.performClick()
        waitFor("login failed dialog") { "Login Failed" in dialogTexts() }
        assertTrue("Invalid email or password." in dialogTexts())
        assertTrue(button.isEnabled)
        assertTrue(EventApp.getUserdata(RuntimeEnvironment.getApplication()).email.isEmpty())
    }
}
