/*
 * Hosts one event's detail screens under a bottom navigation bar and a toolbar, with navigation
 * driven by a NavController. The launching Intent's extras become the graph's start arguments and
 * are handed again to every tab on selection, so each tab reads the same event fields. On tab
 * destinations the toolbar title stays the event name.
 */
package com.pellevik.eventmanagement.view.manager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.hideKeyboard

class EventDetailActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Lazy because the NavHostFragment exists only after setContentView; reading it earlier would
     * fail the cast.
     */
    private val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.event_detail_container) as NavHostFragment).navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)

        // The event's extras (event_name, share_id, task_form_id, event_location, event_id) are the tabs' arguments
        navController.setGraph(R.xml.navigation_event_detail, intent.extras)

        val eventName = intent.getStringExtra("event_name")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val bottomNav = findViewById<BottomNavigationView>(R.id.event_detail_bottom_nav)
        // Using the menu's ids as top-level destinations means no tab shows an Up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(bottomNav.menu).build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        bottomNav.setupWithNavController(navController)
        supportActionBar?.title = eventName

        // NavigationUI navigates to a tab without arguments: hand every tab the event's extras
        bottomNav.setOnItemSelectedListener { item ->
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(navController.graph.startDestination, false)
                .build()
            // singleTop avoids stacking a second copy when a tab is reselected, and popping to the
            // start destination keeps the back stack at the start plus the chosen tab.
            navController.navigate(item.itemId, intent.extras, navOptions)
            true
        }

        // Added after setupActionBarWithNavController, so it runs after the label-based title
        // update and the event name wins.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (bottomNav.menu.findItem(destination.id) != null) {
                supportActionBar?.title = eventName
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        hideKeyboard(this, window.decorView)
        // navigateUp returns false on a top-level tab, which hands over to the default behaviour.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
