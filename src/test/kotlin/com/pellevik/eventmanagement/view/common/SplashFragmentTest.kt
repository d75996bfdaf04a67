package com.pellevik.eventmanagement.view.common

import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.launchApp
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.view.common.login.GuestAdminLoginFragment
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun launcherShowsSplashThenGuestAdminLogin() {
        val activity = launchApp()
        assertTrue(shownFragment(activity, R.id.login_container) is SplashFragment)
        waitFor("guest or admin screen") {
            shownFragment(activity, R.id.login_container) is GuestAdminLoginFragment
        }
    }

    @Test
    fun managerSignsIn() {
        assertTrue(signIn("manager@example.com", "Manager@123") is ManagerDashboardActivity)
    }
}
