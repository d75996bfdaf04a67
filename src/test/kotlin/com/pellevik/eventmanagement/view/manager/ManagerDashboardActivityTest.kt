/*
 * Robolectric tests for the manager's dashboard, reached by signing in as the manager. They open
 * the navigation drawer to check its header and to sign out. They use the drawer's scan item to
 * show MgrScanFragment and start QrCodeScannerActivity. They press back on the first screen to get
 * a close dialog whose positive button finishes the activity.
 */
package com.pellevik.eventmanagement.view.manager

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.common.scan.QrCodeScannerActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ManagerDashboardActivityTest {
    @Before
    fun startServer() {
        restartServer()
    }

    /**
     * The result is cast only to FragmentActivity, which is all these tests need from it.
     */
    private fun dashboard() = signIn("manager@example.com", "Manager@123") as FragmentActivity

    @Test
    fun drawerShowsManagerAndSignsOut() {
        val activity = dashboard()
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view)
        // Opens the drawer without animation; the wait below still covers the time until it is
        // laid out and shown.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("drawer") { drawer.isShown }
        // getHeaderView(0) is the drawer's first header; its visible texts are the manager's first
        // name, then the email.
        assertEquals(listOf("Martin", "manager@example.com"), visibleTexts(drawer.getHeaderView(0)))

        // performIdentifierAction runs the menu item's handler directly, without a tap in the
        // drawer.
        drawer.menu.performIdentifierAction(R.id.mgr_menu_sign_out, 0)
        assertEquals("", EventApp.getUserdata(activity).email)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerScanOpensScanner() {
        val activity = dashboard()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.home_menu_onlyScan, 0)
        waitFor("scan screen") { shownFragment(activity, R.id.dashboard_container) is MgrScanFragment }
        // nextStartedActivity takes the next intent Robolectric recorded as started by this
        // activity, proving that the scan item launched the scanner.
        assertEquals(QrCodeScannerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun backOnMyEventsAsksToClose() {
        val activity = dashboard()
        // Goes through onBackPressedDispatcher, while the guard's test calls onBackPressed; either
        // way the close dialog must appear.
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("Do you want to close Event Management?"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("close") { activity.isFinishing }
    }
}
