/*
 * Checks the Invited tab's actions on Tech Summit 2024 and Board Meeting. The invite sheet has
 * field validation, an entry counter and a send step that refreshes the list. A row's menu offers
 * re-invite, which shares the registration URL, and delete. Searching an invited list with no
 * invites is also covered. Each test gets its server from restartServer in @Before. rowWith finds
 * a row by a name, and rowMenu gives the menu whose actions are performed by id.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.invited

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.openEvent
import com.pellevik.eventmanagement.openEventUsers
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.rowMenu
import com.pellevik.eventmanagement.rowWith
import com.pellevik.eventmanagement.server.ApiStandInServer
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
class InvitedFragmentTest {
    private lateinit var server: ApiStandInServer

    @Before
    fun startServer() {
        server = restartServer()
    }

    @Test
    fun inviteSheetSendsTheInvitation() {
        val activity = openEventUsers("Tech Summit 2024")
        activity.findViewById<View>(R.id.btn_invite_invited).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val name = sheet.findViewById<EditText>(R.id.et_username_bottom_sheet)
        val email = sheet.findViewById<EditText>(R.id.et_email_bottom_sheet)
        val entries = sheet.findViewById<EditText>(R.id.et_entries_count_bottom_sheet)
        val send = sheet.findViewById<View>(R.id.btn_send_invite_bottom_sheet)

        // With only a name, sending is refused with the blank-fields toast. An address with no dot
        // after the "@" gets the invalid-email toast. Neither attempt closes the sheet.
        name.setText("Nils Holm")
        send.performClick()
        assertEquals("One or more fields are blank", ShadowToast.getTextOfLatestToast())
        email.setText("nils.holm@example")
        send.performClick()
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isShowing)

        val plus = sheet.findViewById<View>(R.id.ib_increase_count_bottom_sheet)
        val minus = sheet.findViewById<View>(R.id.ib_decrease_count_bottom_sheet)
        // Two plus clicks show "3", so the counter starts at 1. Four minus clicks reach "0", not
        // -1, so it stops at zero. One more plus sets it to 1 for the invite.
        plus.performClick(); plus.performClick()
        assertEquals("3", entries.text.toString())
        repeat(4) { minus.performClick() }
        assertEquals("0", entries.text.toString())
        plus.performClick()

        email.setText("nils.holm@example.com")
        // A valid email closes the sheet at once, before the request answers. The success toast
        // and Nils Holm's row come later. His row shows Total-1, Pending-1, matching the count of
        // 1.
        send.performClick()
        assertFalse(sheet.isShowing)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Invitation sent successfully." }
        val invited = activity.findViewById<RecyclerView>(R.id.rv_invited)
        waitFor("refreshed list") { "Nils Holm" in visibleTexts(invited) }
        assertTrue("Entries: Total-1, Pending-1" in visibleTexts(rowWith(invited, "Nils Holm")))
    }

    @Test
    fun reInviteSharesTheRegistrationUrl() {
        // Re-invite on Nora Strand's row shows a toast with her email. It then starts a chooser
        // whose text/plain share ends with the event's register URL at the server.
        val activity = openEventUsers("Tech Summit 2024")
        val row = rowWith(activity.findViewById(R.id.rv_invited), "Nora Strand")
        rowMenu(row).menu.performIdentifierAction(R.id.re_invite_menu, 0)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Invitation sent again to nora.strand@example.com." }
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("URL : ${server.baseUrl}/register/501"))
    }

    @Test
    fun searchOnAnEmptyInvitedList() {
        // Board Meeting is opened as admin and has no invites. The registered tab's search view is
        // saved first. After tab 1 is selected, the wait compares by identity (!==), so the query
        // goes to the invited tab's own search view.
        val activity = openEvent("Board Meeting", "admin@example.com", "Admin@123")
        activity.findViewById<BottomNavigationView>(R.id.event_detail_bottom_nav).selectedItemId = R.id.mgr_bottom_nav_user
        waitFor("users tab") { activity.findViewById<TabLayout>(R.id.tabLayout_registeredInvited)?.tabCount == 2 }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val registeredSearch = toolbar.menu.findItem(R.id.mgr_toolbar_search).actionView
        activity.findViewById<TabLayout>(R.id.tabLayout_registeredInvited).getTabAt(1)!!.select()
        waitFor("search of the invited tab") { toolbar.menu.findItem(R.id.mgr_toolbar_search).actionView !== registeredSearch }
        (toolbar.menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView).setQuery("nora", false)
        assertTrue("No records found!!" in visibleTexts(activity.window.decorView))
    }

    @Test
    fun deleteRemovesTheInvite() {
        val activity = openEventUsers("Tech Summit 2024")
        val invited = activity.findViewById<RecyclerView>(R.id.rv_invited)
        // Delete works on the only invite of Tech Summit 2024. The success toast comes first, then
        // the list hides and the no-records text shows.
        rowMenu(rowWith(invited, "Nora Strand")).menu.performIdentifierAction(R.id.delete_user_invite_menu, 0)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Invitation deleted successfully." }
        // the only invite is gone: the refreshed list is empty
        waitFor("empty list") { !invited.isShown && "No records found!!" in visibleTexts(activity.window.decorView) }
    }
}
