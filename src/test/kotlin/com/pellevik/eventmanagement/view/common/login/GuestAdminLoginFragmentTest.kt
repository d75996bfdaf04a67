/*
 * Checks the guest button on the guest-or-admin screen. Reaching that screen raises no dialog. The
 * button starts ManagerDashboardActivity with the "isGuest" extra set to true and finishes the
 * login activity.
 */
package com.pellevik.eventmanagement.view.common.login

import android.view.View
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.launchApp
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GuestAdminLoginFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun guestOpensManagerDashboardAsGuest() {
        val login = launchApp()
        waitFor("guest or admin screen") { shownFragment(login, R.id.login_container) is GuestAdminLoginFragment }
        // No dialog has been recorded by the time this screen shows, so a normal launch raises no
        // prompt.
        assertNull(ShadowDialog.getLatestDialog())
        login.findViewById<View>(R.id.btn_guest).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(ManagerDashboardActivity::class.java.name, intent.component?.className)
        // getBooleanExtra defaults to false here, so the check passes only if "isGuest" was set to
        // true.
        assertTrue(intent.getBooleanExtra("isGuest", false))
        assertTrue(login.isFinishing)
    }
}
