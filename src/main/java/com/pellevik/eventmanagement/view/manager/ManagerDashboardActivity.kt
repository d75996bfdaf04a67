/*
 * Hosts the manager dashboard. It loads the navigation graph with the launching intent's extras as
 * start arguments, then either links the toolbar and drawer to the NavController or, for an
 * "isGuest" launch, locks the drawer shut and only sets a title. On both paths the drawer header
 * is filled from EventApp.getUserdata: name, email, and a photo that Glide loads from
 * WebService.baseUrl plus the stored path. Two drawer items get their own click handlers. One
 * signs out to LoginActivity, and the other opens the scan screen with showScan set to true.
 */
package com.pellevik.eventmanagement.view.manager

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import de.hdodenhof.circleimageview.CircleImageView

class ManagerDashboardActivity : AppCompatActivity() {

    /**
     * Lists the destinations that count as top level, so on those the toolbar shows the drawer
     * icon instead of an up arrow. It is assigned in onCreate when isGuest is false, and
     * onSupportNavigateUp reads it.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * The lazy lookup runs on first use in onCreate, after setContentView has inflated the
     * container that holds the nav host.
     */
    private val navController: NavController by lazy {
        findNavController(R.id.dashboard_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // The intent extras become the start destination's arguments, so flags set by whoever
        // launched this activity reach that fragment.
        navController.setGraph(R.xml.navigation_dashboard, intent.extras)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)

        // A missing "isGuest" extra reads as false, which gives the full drawer.
        val showScan = intent.getBooleanExtra("isGuest", false)
        if (!showScan) {
            appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                    R.id.home_menu_onlyScan,
                    R.id.mgr_menu_my_events, R.id.mgr_menu_sign_out
                )
            )
                    .setOpenableLayout(drawerLayout)
                    .setFallbackOnNavigateUpListener{
                        // Returning false means a failed up action is not handled here, so
                        // onSupportNavigateUp falls through to super.
                        false
                    }
                    .build()

            // The toolbar title and its drawer or up icon now follow the current destination.
            setupActionBarWithNavController(navController, appBarConfiguration)
            // Tapping a drawer item navigates to the destination with the same id, unless that
            // item's own click listener below consumes the tap.
            navView.setupWithNavController(navController)
        } else {
            // Guests get no drawer
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            supportActionBar?.title = "Events"
        }
        // The header is filled for guests too, even though their drawer stays locked closed.
        val headerView: View = navView.getHeaderView(0)
        val textView = headerView.findViewById<TextView>(R.id.tv_name)
        textView.text = EventApp.getUserdata(this).empFirstName

        val tvEmail = headerView.findViewById<TextView>(R.id.tv_ham_email)
        tvEmail.text = EventApp.getUserdata(this).email

        val circleImageView = headerView.findViewById<CircleImageView>(R.id.iv_user)
        // The URL is the base URL joined directly to the stored photo path, and the placeholder
        // shows until the image loads.
        Glide
            .with(this)
            .load(WebService.baseUrl + EventApp.getUserdata(this).userPhotoUrl)
            .placeholder(R.drawable.default_profile)
            .into(circleImageView)

        val menu: Menu = navView.menu
        menu.findItem(R.id.mgr_menu_sign_out)
                .setOnMenuItemClickListener {
                    // Stored user data is deleted before leaving the dashboard.
                    EventApp.deleteUserData(this@ManagerDashboardActivity)

                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("Sign out", true)
                    startActivity(intent)

                    // Closes this activity and those below it with the same affinity, so Back from
                    // the login screen does not return here.
                    finishAffinity()
                    // Returning true consumes the tap, so NavigationView does not also try to
                    // navigate to mgr_menu_sign_out.
                    true
                }

        menu.findItem(R.id.home_menu_onlyScan)
                .setOnMenuItemClickListener {
                    // The explicit showScan=true makes the scan fragment open the scanner as soon
                    // as its view is created.
                    navController.navigate(R.id.home_menu_onlyScan, Bundle().apply {
                        putBoolean("showScan", true)
                    })
                    // Closed by hand, because consuming the tap skips NavigationView's own drawer
                    // closing.
                    drawerLayout.close()
                    true
                }
    }


    override fun onSupportNavigateUp(): Boolean {
        // Hides the keyboard first, so it does not stay open over the previous screen.
        hideKeyboard(this, getWindow().decorView)
        // Opens the drawer on a top-level destination and otherwise pops the back stack. If
        // neither applies, super handles it.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
