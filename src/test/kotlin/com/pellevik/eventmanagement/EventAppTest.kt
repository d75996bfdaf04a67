package com.pellevik.eventmanagement

import android.content.Intent
import android.view.View
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventAppTest {
    @Before
    fun startServer() {
        // restartServer reuses the port of the saved base URL, so each test gets a new server on
        // the same address, with the earlier test's state gone.
        restartServer()
    }

    @Test
    fun signedInUserIsKeptUntilTheServerRefusesTheToken() {
        signIn("manager@example.com", "Manager@123")
        val app = RuntimeEnvironment.getApplication()
        restartServer()  // the server forgets its tokens

        // the app starts again: the saved user goes straight to the dashboard, whose first call gets a 401
        val again = launchApp()
        waitFor("dashboard") { shadowOf(again).peekNextStartedActivity() != null }
        startedActivity(again, ManagerDashboardActivity::class.java)
        // The login screen is looked for among the starts made through the application context,
        // not among those of the dashboard activity.
        waitFor("login screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("isSessionExpired", false))
        assertTrue(EventApp.getUserdata(app).email.isEmpty())

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        waitFor("session expired dialog") { "Session Expired" in dialogTexts() }
        assertTrue(login.findViewById<View>(R.id.btn_guest).isShown)
    }
}
