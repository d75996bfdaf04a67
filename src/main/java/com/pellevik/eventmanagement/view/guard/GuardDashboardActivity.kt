/*
 * Shows the guard's dashboard: a toolbar and navigation drawer wired to the Navigation component,
 * a drawer header filled from the stored user data, and a sign-out item. onCreate must set the
 * layout, build appBarConfiguration and bind the drawer before any navigation happens, because
 * onSupportNavigateUp reuses that same configuration. Signing out clears the stored user data,
 * opens the login screen and finishes the whole task.
 */
package com.pellevik.eventmanagement.view.guard

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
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

class GuardDashboardActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate and read again in onSupportNavigateUp, so the Up button and the drawer
     * agree on which destinations are top level.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Lazy because the nav host view exists only after setContentView; looking it up while the
     * activity is being constructed would find no view.
     */
    private val navController by lazy { findNavController(R.id.nav_host_fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_only_scan)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.home_menu_onlyScan, R.id.signout_menu_onlyScan

            ), drawerLayout, fallbackOnNavigateUpListener = { false }
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // Index 0 is the first header layout attached to the drawer.
        val header = navView.getHeaderView(0)
        val username = header.findViewById<TextView>(R.id.tv_name)
        username.text = EventApp.getUserdata(this).empFirstName
        val email = header.findViewById<TextView>(R.id.tv_ham_email)
        email.text = EventApp.getUserdata(this).email
        val imageView = header.findViewById<CircleImageView>(R.id.iv_user)
        // The photo address is the service base URL followed by the stored relative path, and the
        // default picture shows until loading finishes.
        Glide.with(this)
            .load("${WebService.baseUrl}${EventApp.getUserdata(this).userPhotoUrl}")
            .placeholder(R.drawable.default_profile).into(
            imageView
        )
        val menu = navView.menu
        // Returning true consumes the click, so the drawer's navigation listener does not also
        // navigate to this item.
        menu.findItem(R.id.signout_menu_onlyScan).setOnMenuItemClickListener {

            /*Delete Data*/
            EventApp.deleteUserData(this)

            /*Start Activity*/
            startActivity(Intent(this, LoginActivity::class.java).putExtra("Sign out", true))
            // Closes this activity and every activity below it in the task, so Back cannot return
            // to the dashboard after sign-out.
            finishAffinity()
            return@setOnMenuItemClickListener true
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Hides the keyboard before navigating.
        window.decorView.apply { this@GuardDashboardActivity.hideKeyboard(this) }
        // The nav graph handles Up first, including opening the drawer at a top-level destination;
        // only if it declines does the default handling run.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
