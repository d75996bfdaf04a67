/*
 * Checks the users tab of an event's detail screen, which holds Registered and Invited tabs with a
 * list in each. It covers the list contents, toolbar search, showing the lists again after
 * activity recreation, and pull-to-refresh, including a refresh while the server is stopped. The
 * search helper drives the toolbar SearchView, and names reduces row texts to user names so
 * assertions compare plain name lists.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.openEventUsers
import com.pellevik.eventmanagement.pullToRefresh
import com.pellevik.eventmanagement.recreate
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.server.ApiStandInServer
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.view.manager.EventDetailActivity
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisteredInvitedFragmentTest {
    private lateinit var server: ApiStandInServer

    @Before
    fun startServer() {
        server = restartServer()
    }

    /**
     * Drops emails (any text containing "@"), "Entries" summary lines and the "Menu" label,
     * leaving only user names in row order.
     */
    private fun names(list: RecyclerView) = visibleTexts(list).filter { "@" !in it && !it.startsWith("Entries") && it != "Menu" }

    /**
     * The query is set without submitting (false), so these tests need filtering to happen as the
     * text changes.
     */
    private fun search(activity: EventDetailActivity, text: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (toolbar.menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView).setQuery(text, false)
    }

    @Test
    fun usersTabShowsRegisteredAndInvitedLists() {
        val activity = openEventUsers("Tech Summit 2024")
        assertTrue(shownFragment(activity, R.id.event_detail_container) is RegisteredInvitedFragment)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout_registeredInvited)
        // The tab labels are read by index, so their order is part of the check.
        assertEquals(listOf("Registered", "Invited"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val registered = activity.findViewById<RecyclerView>(R.id.rv_registered)
        assertEquals(listOf("Olivia Hansen", "Lars Berg", "Maja Nilsen"), names(registered))
        // Maja's row would read, for example, "Entries: Total-3, Pending-1". Some registered row
        // must show this exact summary.
        assertTrue("Entries: Total-3, Pending-1" in visibleTexts(registered))
        assertEquals(listOf("Nora Strand"), names(activity.findViewById(R.id.rv_invited)))

        // "maja" finds "Maja Nilsen", so matching ignores case. "nobody" hides the list and shows
        // the no-records text. "maja nilsen" matches two words of the same user, yet she appears
        // once. An empty query brings back all three.
        search(activity, "maja")
        waitFor("search result") { names(registered) == listOf("Maja Nilsen") }
        search(activity, "nobody")
        val noRecords = activity.findViewById<TextView>(R.id.tv_no_records_found_registered)
        waitFor("no records") { noRecords.isShown && !registered.isShown }
        search(activity, "maja nilsen")
        waitFor("two-word search lists the user once") { registered.isShown && names(registered) == listOf("Maja Nilsen") }
        search(activity, "")
        waitFor("whole list") { names(registered).size == 3 }
    }

    @Test
    fun recreatedScreenShowsTheListsAgain() {
        val activity = recreate(openEventUsers("Tech Summit 2024"))
        waitFor("lists after recreation") {
            // After recreation the lookup uses ?. because rv_registered may not be attached yet.
            // The wait needs the list shown with three names.
            activity.findViewById<RecyclerView>(R.id.rv_registered)?.run { isShown && names(this).size == 3 } == true
        }
    }

    @Test
    fun pullToRefreshFetchesTheListAgain() {
        val activity = openEventUsers("Tech Summit 2024")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_registered)
        val registered = activity.findViewById<RecyclerView>(R.id.rv_registered)
        pullToRefresh(swipe)
        // The list hides while refreshing. A second pull with the server stopped ends with the
        // list hidden and the UNEXPECTED_ERROR text somewhere in the window.
        assertFalse(registered.isShown)
        waitFor("refreshed list") { !swipe.isRefreshing && registered.isShown && names(registered).size == 3 }

        server.stop()
        pullToRefresh(swipe)
        waitFor("error message") { !swipe.isRefreshing && !registered.isShown }
        assertTrue(ErrorMsg.UNEXPECTED_ERROR.value in visibleTexts(activity.window.decorView))
    }
}
