package com.pellevik.eventmanagement

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.pellevik.eventmanagement.server.ApiStandInServer
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Starts the API stand-in afresh on the address the app was first pointed at
fun restartServer(): ApiStandInServer {
    (System.getProperties()["eventserver.stop"] as? Runnable)?.run()
    val port = System.getProperty("eventmanagement.baseUrl")?.substringAfterLast(':')?.toInt() ?: 0
    val server = ApiStandInServer.start(port)
    System.setProperty("eventmanagement.baseUrl", server.baseUrl)
    System.getProperties()["eventserver.stop"] = Runnable { server.stop() }
    return server
}

// Lets the main looper and the app's clock run until the condition holds
fun waitFor(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

// Starts the launcher activity that the manifest names, as Android does
fun launchApp(): LoginActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
}

// Builds the activity that the given one started last
fun <T : Activity> startedActivity(from: Activity, type: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == type.name) { "Started ${intent.component?.className}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

// Texts of the visible views under a root
fun visibleTexts(root: View): List<String> =
    if (!root.isShown) emptyList()
    else if (root is ViewGroup) (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else if (root is TextView && root.text.isNotEmpty()) listOf(root.text.toString())
    else emptyList()
