package com.pellevik.eventmanagement.view.common

import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.launchApp
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.view.common.login.GuestAdminLoginFragment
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
        val host = activity.supportFragmentManager.findFragmentById(R.id.login_container)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SplashFragment)
        waitFor("guest or admin screen") {
            host.childFragmentManager.primaryNavigationFragment is GuestAdminLoginFragment
        }
    }
}
