/*
 * Checks the my-events dashboard as a manager, a manager with no events, and a guest. It covers
 * listing, pull-to-refresh, search, the share sheet with its QR code and share intent, the error
 * path when the server is down, and guest registration. Each test gets a server from restartServer
 * in @Before and keeps it in server. Expected URLs are built from its baseUrl, and stopping it
 * forces request failures. The private helpers read the list as event names, wait for a manager's
 * events to load, fetch a laid-out row, and wait for a sheet to show.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.launchApp
import com.pellevik.eventmanagement.pullToRefresh
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.server.ApiStandInServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.startedActivity
import com.pellevik.eventmanagement.view.common.login.GuestAdminLoginFragment
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyEventsFragmentTest {
    private lateinit var server: ApiStandInServer

    @Before
    fun startServer() {
        server = restartServer()
    }

    /**
     * Visible row texts of rv_my_events without the "QR code" label. What remains is compared as
     * the ordered list of event names.
     */
    private fun events(activity: Activity) = visibleTexts(activity.findViewById(R.id.rv_my_events)).filter { it != "QR code" }

    /**
     * Signs in as the manager and returns only after at least one event row shows, so callers can
     * use rows right away.
     */
    private fun managerWithEvents(): Activity = signIn("manager@example.com", "Manager@123").also { activity ->
        waitFor("events") { events(activity).isNotEmpty() }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out. The !!
     * throws unless that row is on screen.
     */
    private fun row(activity: Activity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rv_my_events).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * getLatestDialog may be null before any dialog opens, hence the == true. The dialog is
     * returned only once it is showing.
     */
    private fun shareSheet(): android.app.Dialog {
        waitFor("share sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun managerSeesOwnEventsAndPullsToRefresh() {
        val activity = managerWithEvents()
        // The manager sees exactly these two events in this order, and the create button stays
        // hidden for this role.
        assertEquals(listOf("Tech Summit 2024", "Design Workshop"), events(activity))
        assertFalse(activity.findViewById<View>(R.id.btn_create_event).isShown)

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_myEvents)
        // Right after the pull the list is already empty, so a refresh clears the rows before
        // fetching. The wait needs both the spinner gone and two rows back.
        pullToRefresh(swipe)
        assertTrue(events(activity).isEmpty())
        waitFor("refreshed events") { !swipe.isRefreshing && events(activity).size == 2 }
    }

    @Test
    fun managerWithoutEventsSeesNoResult() {
        // This account has no events, so the progress container shows only "No result found!!". A
        // search query leaves that unchanged, which is checked without waiting.
        val activity = signIn("planner@example.com", "Planner@123")
        waitFor("message") { visibleTexts(activity.findViewById(R.id.progressContainer)) == listOf("No result found!!") }
        (activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView).setQuery("gala", false)
        assertEquals(listOf("No result found!!"), visibleTexts(activity.findViewById(R.id.progressContainer)))
    }

    @Test
    fun searchFiltersByWordsOfTheName() {
        val activity = managerWithEvents()
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView
        // The view is expanded before the query. "gala, Workshop" keeps only "Design Workshop", so
        // a name matches when it contains one of the query's words, and the comma does not block
        // that match.
        search.isIconified = false
        search.setQuery("gala, Workshop", false)
        waitFor("filtered events") { events(activity) == listOf("Design Workshop") }

        // A query matching nothing shows tv_no_events_found and leaves the list empty.
        search.setQuery("concert", false)
        waitFor("no match") { activity.findViewById<View>(R.id.tv_no_events_found).isShown && events(activity).isEmpty() }
    }

    @Test
    fun shareButtonShowsRegistrationQrAndShares() {
        val activity = managerWithEvents()
        // Sharing row 0, Tech Summit 2024, opens a sheet with the server's baseUrl plus
        // /register/501 and the event name. The QR image arrives later, hence the wait on its
        // drawable.
        row(activity, 0).findViewById<View>(R.id.ib_share_rvMyEventsRow).performClick()
        val sheet = shareSheet()
        val url = "${server.baseUrl}/register/501"
        assertEquals(url, sheet.findViewById<TextView>(R.id.tv_registeration_url).text.toString())
        assertEquals("Tech Summit 2024", sheet.findViewById<TextView>(R.id.tv_event_name_share_url).text.toString())
        waitFor("QR image") { sheet.findViewById<ImageView>(R.id.iv_qr_code).drawable != null }

        // The share button starts a chooser. Its EXTRA_INTENT is an ACTION_SEND whose text ends
        // with "URL : " followed by the same URL.
        sheet.findViewById<View>(R.id.btn_share_url).performClick()
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("URL : $url"))
    }

    @Test
    fun failedQrRequestShowsMessage() {
        val activity = managerWithEvents()
        // With the server stopped, the QR request fails. The test expects the UNEXPECTED_ERROR
        // toast and expects the progress container to be hidden again afterwards.
        server.stop()
        row(activity, 0).findViewById<View>(R.id.ib_share_rvMyEventsRow).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == ErrorMsg.UNEXPECTED_ERROR.value }
        assertFalse(activity.findViewById<View>(R.id.progressContainer).isShown)
    }

    @Test
    fun guestRegistersFromSheetAndGoesToLogin() {
        // The guest button opens ManagerDashboardActivity. It lists the same two events as the
        // manager, and the start drawer is locked closed.
        val login = launchApp()
        waitFor("guest or admin screen") { shownFragment(login, R.id.login_container) is GuestAdminLoginFragment }
        login.findViewById<View>(R.id.btn_guest).performClick()
        val activity = startedActivity(login, ManagerDashboardActivity::class.java)
        waitFor("public events") { events(activity) == listOf("Tech Summit 2024", "Design Workshop") }
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))

        // For a guest, a plain click on row 1 opens the sheet. The sheet shows register instead of
        // share, and register starts ACTION_VIEW on /register/503 at the server.
        row(activity, 1).performClick()
        val sheet = shareSheet()
        assertTrue(sheet.findViewById<View>(R.id.btn_register).isShown)
        assertFalse(sheet.findViewById<View>(R.id.btn_share_url).isShown)
        sheet.findViewById<View>(R.id.btn_register).performClick()
        val register = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, register.action)
        assertEquals("${server.baseUrl}/register/503", register.dataString)

        // The guest toolbar's login action starts LoginActivity and finishes the dashboard.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.guest_toolbar_login, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
