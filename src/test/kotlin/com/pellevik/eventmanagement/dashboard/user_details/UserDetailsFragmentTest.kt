/*
 * Checks the view-details action on a registered user's row. It opens UserDetailsFragment in the
 * event detail container with a "User Details" title and the user and event names. It then lists
 * the user's form fields as label and value pairs.
 */
package com.pellevik.eventmanagement.dashboard.user_details

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.openEventUsers
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.rowMenu
import com.pellevik.eventmanagement.rowWith
import com.pellevik.eventmanagement.shownFragment
import com.pellevik.eventmanagement.visibleTexts
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h640dp") // room for the four fields
class UserDetailsFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun viewDetailsShowsTheUsersFormFields() {
        val activity = openEventUsers("Tech Summit 2024")
        val row = rowWith(activity.findViewById<RecyclerView>(R.id.rv_registered), "Olivia Hansen")
        // The action is run from Olivia Hansen's row menu, and the wait is for the fragment in
        // event_detail_container.
        rowMenu(row).menu.performIdentifierAction(R.id.view_details, 0)
        waitFor("user details") { shownFragment(activity, R.id.event_detail_container) is UserDetailsFragment }
        assertEquals("User Details", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Olivia Hansen", activity.findViewById<TextView>(R.id.tv_user_name_userDetails).text.toString())
        assertEquals("Tech Summit 2024", activity.findViewById<TextView>(R.id.tv_event_name_userDetails).text.toString())
        val fields = activity.findViewById<RecyclerView>(R.id.rv_userDetails)
        // Four child rows must be laid out. visibleTexts then gives each row's label followed by
        // its value.
        waitFor("form fields") { fields.isShown && fields.childCount == 4 }
        assertEquals(
            listOf("Name", "Olivia Hansen", "Email", "olivia.hansen@example.com", "Mobile", "4791234501", "Company", "Nordlys AS"),
            visibleTexts(fields)
        )
    }
}
