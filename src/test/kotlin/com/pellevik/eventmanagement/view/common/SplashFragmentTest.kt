/*
 * Checks the launch path through SplashFragment: the normal move to the guest-or-admin screen,
 * recreation during the splash, a saved guard session going straight to its dashboard, forced and
 * optional update dialogs, and a no-internet message with retry. The update tests set the system
 * properties "eventserver.buildVersion" and "eventserver.forceUpdate" before launch, and @After
 * clears both after every test.
 */
package com.pellevik.eventmanagement.view.common

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dialogTexts
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.launchApp
import com.pellevik.eventmanagement.recreate
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.view.common.login.GuestAdminLoginFragment
import com.pellevik.eventmanagement.view.guard.GuardDashboardActivity
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @After
    fun clearBuild() {
        // Clearing both properties after each test keeps an update setting from reaching a later
        // test's launch.
        System.clearProperty("eventserver.buildVersion")
        System.clearProperty("eventserver.forceUpdate")
    }

    @Test
    fun launcherShowsSplashThenGuestAdminLogin() {
        val activity = launchApp()
        // Right after launch the splash is shown; the guest-or-admin screen replaces it later.
        assertTrue(shownFragment(activity, R.id.login_container) is SplashFragment)
        waitFor("guest or admin screen") {
            shownFragment(activity, R.id.login_container) is GuestAdminLoginFragment
        }
    }

    @Test
    fun recreatedDuringSplashGoesOnOnce() {
        val launched = launchApp()
        // Fifty 20 ms sleeps with looper idles, about one second, move the splash along before
        // recreate. The final two-second idle gives any delayed work left from the first instance
        // its chance to run.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        val activity = recreate(launched)
        waitFor("guest or admin screen") {
            shownFragment(activity, R.id.login_container) is GuestAdminLoginFragment
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun managerSignsIn() {
        assertTrue(signIn("manager@example.com", "Manager@123") is ManagerDashboardActivity)
    }

    @Test
    fun savedGuardGoesStraightToGuardDashboard() {
        // After the guard's sign-in, a new launch skips the login screens. It starts
        // GuardDashboardActivity and finishes itself.
        assertTrue(signIn("guard@example.com", "Guard@123") is GuardDashboardActivity)
        val activity = launchApp()
        waitFor("dashboard") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(GuardDashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forcedUpdateOffersOnlyPlayStore() {
        // Build version "2" with forceUpdate "1" shows the update dialog without "Later". Its
        // positive button starts ACTION_VIEW on play.google.com and finishes the activity.
        System.setProperty("eventserver.buildVersion", "2")
        System.setProperty("eventserver.forceUpdate", "1")
        val activity = launchApp()
        waitFor("update dialog") { "New update available" in dialogTexts() }
        assertFalse("Later" in dialogTexts())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("play store") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("play.google.com", intent.data?.host)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun softUpdateLaterGoesOn() {
        // Without forceUpdate the dialog offers "Later" while the splash stays shown. The negative
        // button lets the launch continue to the guest-or-admin screen.
        System.setProperty("eventserver.buildVersion", "2")
        val activity = launchApp()
        waitFor("update dialog") { "Later" in dialogTexts() }
        assertTrue(shownFragment(activity, R.id.login_container) is SplashFragment)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("guest or admin screen") {
            shownFragment(activity, R.id.login_container) is GuestAdminLoginFragment
        }
    }

    @Test
    fun noInternetShowsMessageWithRetry() {
        // The active network is set to null before launch, so the progress container shows one
        // text: NO_INTERNET plus "\n\nRetry!!". The saved network is restored before clicking the
        // container's second child, and the launch then continues.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = launchApp()
        val progress = activity.findViewById<LinearLayout>(R.id.progressContainer)
        assertEquals(listOf("${ErrorMsg.NO_INTERNET.value}\n\nRetry!!"), visibleTexts(progress))

        shadowOf(connectivity).setActiveNetworkInfo(network)
        progress.getChildAt(1).performClick()
        waitFor("guest or admin screen") {
            shownFragment(activity, R.id.login_container) is GuestAdminLoginFragment
        }
    }
}
