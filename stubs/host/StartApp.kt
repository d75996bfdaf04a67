// The host's part, not a test: Robolectric stands in for the Android device here. This starts the API
// stand-in, points the app at it, launches the manifest's launcher activity as Android does and
// prints each screen that it shows. Run it with the README's start command.
package com.pellevik.eventmanagement

import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.common.login.GuestAdminLoginFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun show(activity: LoginActivity) {
        val screen = shownFragment(activity, R.id.login_container)
        println("== ${activity.javaClass.simpleName} / ${screen?.javaClass?.simpleName}")
        visibleTexts(activity.window.decorView).forEach { println("   $it") }
    }

    @Test
    fun start() {
        val server = restartServer()
        println("API stand-in on ${server.baseUrl}")
        val activity = launchApp()
        show(activity)
        waitFor("the splash to go on", 30000) {
            shownFragment(activity, R.id.login_container) is GuestAdminLoginFragment
        }
        show(activity)
        server.stop()
    }
}
