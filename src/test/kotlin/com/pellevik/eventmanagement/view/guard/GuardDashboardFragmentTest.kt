/*
 * Robolectric tests for the guard's home screen, with the guard signed in before each test. After
 * a day is picked, or stepped with the previous and next arrows, each test waits for the new load.
 * It then reads the date shown, the event rows of rv_guardHomepage, and the check-in and check-out
 * totals. Other tests cover the no-records and no-network messages in progressContainer, the
 * close-app dialog on back, and signing out from the drawer.
 */
package com.pellevik.eventmanagement.view.guard

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.pickDate
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.signIn
import com.pellevik.eventmanagement.view.common.login.LoginActivity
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
class GuardDashboardFragmentTest {
    private lateinit var activity: GuardDashboardActivity

    @Before
    fun signInAsGuard() {
        restartServer()
        // The cast fails the setup at once if signing in as guard opens any other activity.
        activity = signIn("guard@example.com", "Guard@123") as GuardDashboardActivity
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads only the rows laid out as children of the RecyclerView, each as its list of visible
     * texts. If there were more rows than fit, the count would fall short of the data.
     */
    private fun rows(): List<List<String>> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_guardHomepage)
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    private fun message() = visibleTexts(activity.findViewById(R.id.progressContainer))

    @Test
    fun eventsWithCheckInsOnTheChosenDateAndTotals() {
        pickDate(activity.findViewById(R.id.vw_date_picker_guard_dashboard), 2024, 5, 14)
        // The row count is the sign that the new day's data has arrived. Asserting texts earlier
        // could see the previous day's rows.
        waitFor("events of May 14") { rows().size == 3 }
        assertEquals("May 14, 2024", text(R.id.tv_date_guardHomepage))
        assertEquals(
            listOf(listOf("Tech Summit 2024", "2"), listOf("Annual Gala Dinner", "1"), listOf("Design Workshop", "1")),
            rows()
        )
        // The check-in total is the sum of the row counts: 2 + 1 + 1 = 4.
        assertEquals("4", text(R.id.tv_total_count_checkIn_guardHomepage))
        assertEquals("1", text(R.id.tv_total_count_checkOut_guardHomepage))

        // The previous arrow moves one day back and reloads; the next arrow afterwards returns to
        // the picked day.
        activity.findViewById<View>(R.id.iv_date_prev_guardHomepage).performClick()
        waitFor("events of May 13") { rows().size == 2 }
        assertEquals("May 13, 2024", text(R.id.tv_date_guardHomepage))
        assertEquals(listOf(listOf("Tech Summit 2024", "1"), listOf("Design Workshop", "1")), rows())
        assertEquals("2", text(R.id.tv_total_count_checkIn_guardHomepage))

        activity.findViewById<View>(R.id.iv_date_next_guardHomepage).performClick()
        waitFor("events of May 14 again") { rows().size == 3 }
        assertEquals("May 14, 2024", text(R.id.tv_date_guardHomepage))
    }

    @Test
    fun dateWithoutCheckInsOrFailedRequestShowsMessage() {
        // The screen opens on today, when nobody has checked in
        waitFor("no records") { message() == listOf("No records found!!") }
        assertEquals("0", text(R.id.tv_total_count_checkIn_guardHomepage))

        // With no active network, the next load shows the text of ErrorMsg.NO_INTERNET in place of
        // the list.
        shadowOf(EventApp.instance.connectivityManager).setActiveNetworkInfo(null)
        activity.findViewById<View>(R.id.iv_date_prev_guardHomepage).performClick()
        waitFor("no internet") { message() == listOf(ErrorMsg.NO_INTERNET.value) }
        assertTrue(!activity.findViewById<View>(R.id.rv_guardHomepage).isShown)
    }

    @Test
    fun backAsksToCloseTheApp() {
        // Back on the home screen does not leave at once. It opens an AlertDialog, and only the
        // positive button finishes the activity.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("Do you want to close ${activity.getString(R.string.app_name)}?"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("app closed") { activity.isFinishing }
    }

    @Test
    fun drawerSignOutClearsTheUserAndOpensLogin() {
        // Signing out clears the stored user's email to an empty string, starts LoginActivity and
        // finishes this activity. All three are checked right away, with no wait.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.signout_menu_onlyScan, 0)
        assertEquals("", EventApp.getUserdata(activity).email)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
