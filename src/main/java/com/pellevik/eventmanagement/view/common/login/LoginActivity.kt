/*
 * Hosts the login navigation graph in a fullscreen window with no title. The content view must be
 * set before the lazy navController is first read, because that lookup finds the login_container
 * fragment and fails its non-null assertion if the layout is not inflated yet. The intent's extras
 * are passed to setGraph as the start destination's arguments.
 */
package com.pellevik.eventmanagement.view.common.login

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.hideKeyboard
import kotlin.properties.Delegates

class LoginActivity : AppCompatActivity() {
    val viewModel: LoginActivityViewModel by lazy {
        ViewModelProvider(this).get(LoginActivityViewModel::class.java)
    }

    private val navController: NavController by lazy {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.login_container)!!
        findNavController(fragment.id)
    }

    var login by Delegates.notNull<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_login)
        navController.setGraph(R.xml.navigation_login, intent.extras)
        actionBar?.hide()
        // Reads the "Sign out" extra, which is false when absent; the notNull delegate throws if
        // login is read before this assignment.
        login = intent.getBooleanExtra("Sign out", false)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Hides the soft keyboard before navigating up, so it does not stay open over the previous
        // screen.
        hideKeyboard(this, window.decorView)
        return super.onSupportNavigateUp()
    }
}
