package com.pellevik.eventmanagement

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.pellevik.eventmanagement.server.ApiStandInServer
import com.pellevik.eventmanagement.view.common.scan.QrCodeScannerActivity
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import com.pellevik.eventmanagement.view.manager.MgrScanFragment
import com.pellevik.eventmanagement.view.common.login.GuestAdminLoginFragment
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.common.login.LoginFragment
import com.pellevik.eventmanagement.view.manager.EventDetailActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration

// Starts the API stand-in afresh on the address the app was first pointed at
fun restartServer(): ApiStandInServer {
    (System.getProperties()["eventserver.stop"] as? Runnable)?.run()
    // With no saved address the port is 0; later restarts reuse the first port, so a base URL
    // ending in :41234 gives 41234.
    val port = System.getProperty("eventmanagement.baseUrl")?.substringAfterLast(':')?.toInt() ?: 0
    val server = ApiStandInServer.start(port)
    System.setProperty("eventmanagement.baseUrl", server.baseUrl)
    // Kept in system properties so the next call can stop this server before it starts another.
    System.getProperties()["eventserver.stop"] = Runnable { server.stop() }
    return server
}

// Lets the main looper and the app's clock run until the condition holds
fun waitFor(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
    // Real time bounds the wait, because idleFor moves only the looper's clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        // Runs posted and delayed main-thread tasks that fall within the next 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Gives background threads real time to finish their work.
        Thread.sleep(10)
    }
}

// Starts the launcher activity that the manifest names, as Android does
fun launchApp(): LoginActivity {
    val app = RuntimeEnvironment.getApplication()
    // The !! throws if the manifest names no launcher activity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The class is fixed to LoginActivity; the intent supplies only the action and categories.
    return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
}

// Builds the activity that the given one started last
fun <T : Activity> startedActivity(from: Activity, type: Class<T>): T {
    // Taking the intent removes it from the queue; throws if nothing was started.
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == type.name) { "Started ${intent.component?.className}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

// Recreates the activity as a configuration change does; returns the new instance
fun <T : Activity> recreate(activity: T): T {
    // Reads Robolectric's private controller field, so this breaks if that field is renamed.
    val field = ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    return (field.get(shadowOf(activity)) as ActivityController<T>).recreate().get()
}

// Texts of the visible views under a root
fun visibleTexts(root: View): List<String> =
    if (!root.isShown) emptyList()
    else if (root is ViewGroup) (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else if (root is TextView && root.text.isNotEmpty()) listOf(root.text.toString())
    else emptyList()

// The fragment that the activity's navigation host shows now
fun shownFragment(activity: FragmentActivity, hostId: Int): Fragment? =
    activity.supportFragmentManager.findFragmentById(hostId)?.childFragmentManager?.primaryNavigationFragment

// Texts of the dialog shown last, if it is still showing
fun dialogTexts(): List<String> =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

// From the launcher to the admin login screen
fun openLogin(): LoginActivity {
    val login = launchApp()
    waitFor("guest or admin screen") { shownFragment(login, R.id.login_container) is GuestAdminLoginFragment }
    login.findViewById<View>(R.id.btn_admin_guard).performClick()
    waitFor("login screen") { shownFragment(login, R.id.login_container) is LoginFragment }
    return login
}

// From the launcher through the admin login screen; returns the dashboard that the login opens
fun signIn(email: String, password: String): Activity {
    val login = openLogin()
    login.findViewById<EditText>(R.id.et_email_login).setText(email)
    login.findViewById<EditText>(R.id.et_pass_login).setText(password)
    login.findViewById<View>(R.id.btn_login).performClick()
    // Peeking leaves the intent in place for the read below.
    waitFor("dashboard") { shadowOf(login).peekNextStartedActivity() != null }
    val intent = shadowOf(login).nextStartedActivity
    // Different accounts open different dashboards, so the class is read from the intent.
    val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(type, intent).setup().get()
}

// Picks a date (month 1-12) in the date picker dialog that a click on the view opens
fun pickDate(view: View, year: Int, month: Int, day: Int) {
    view.performClick()
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    // DatePicker months are 0-based, so month 1 becomes 0.
    dialog.updateDate(year, month - 1, day)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

// Opens the scanner that the activity started last and hands its result back: the code as the camera
// would read it, or for null the result of backing out of the scanner
fun scanCode(activity: Activity, code: String?) {
    // Taking the scanner's request off the queue; the result must return with this same intent.
    val intent = shadowOf(activity).nextStartedActivityForResult.intent
    check(intent.component?.className == QrCodeScannerActivity::class.java.name) { "Started ${intent.component}" }
    val scanner = Robolectric.buildActivity(QrCodeScannerActivity::class.java, intent).setup().get()
    // Backing out leaves RESULT_CANCELED with no data.
    if (code == null) scanner.onBackPressed()
    else scanner.setResult(Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
    // Delivers the scanner's result code and data to the caller's onActivityResult.
    shadowOf(activity).receiveResult(intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
}

// Signs in and scans the code: a manager from the drawer's "Scan", the guard from the home's Scan button
fun scanAs(email: String, password: String, code: String?): FragmentActivity {
    val activity = signIn(email, password) as FragmentActivity
    if (activity is ManagerDashboardActivity) {
        // Fires the drawer item without opening the drawer.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.home_menu_onlyScan, 0)
        waitFor("scan screen") { shownFragment(activity, R.id.dashboard_container) is MgrScanFragment }
    } else activity.findViewById<View>(R.id.btn_scan).performClick()
    scanCode(activity, code)
    return activity
}
// Signs in and taps the event's row in My events; returns the event screen that the row starts
fun openEvent(name: String, email: String = "manager@example.com", password: String = "Manager@123"): EventDetailActivity {
    val dashboard = signIn(email, password)
    val list = dashboard.findViewById<RecyclerView>(R.id.rv_my_events)
    // Rows load asynchronously, so the name must show before a row can be found.
    waitFor("event rows") { list.isShown && name in visibleTexts(list) }
    rowWith(list, name).performClick()
    return startedActivity(dashboard, EventDetailActivity::class.java)
}

// The row of a list that shows the text
fun rowWith(list: RecyclerView, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { text in visibleTexts(it) }

// A pull on the list: the layout's refresh listener runs as after a swipe down
fun pullToRefresh(layout: SwipeRefreshLayout) {
    // The refresh listener is private; isRefreshing is set first to match the state after a real
    // swipe.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    layout.isRefreshing = true
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

// Opens the event's Users tab as the manager; returns the event screen once the registered users show
fun openEventUsers(name: String): EventDetailActivity {
    val activity = openEvent(name)
    // Setting the selected item runs the same listener as a tap.
    activity.findViewById<BottomNavigationView>(R.id.event_detail_bottom_nav).selectedItemId = R.id.mgr_bottom_nav_user
    // The list may not exist until the tab's fragment is created, hence the null-safe lookup.
    waitFor("registered users") { activity.findViewById<RecyclerView>(R.id.rv_registered)?.run { isShown && childCount > 0 } == true }
    return activity
}

// Taps the user row's more button; returns the menu that pops up
fun rowMenu(row: View): PopupMenu {
    row.findViewById<View>(R.id.iv_more_registeredInvitedRow).performClick()
    // Relies on the click having opened a menu; this returns the one shown last.
    return ShadowPopupMenu.getLatestPopupMenu()
}
