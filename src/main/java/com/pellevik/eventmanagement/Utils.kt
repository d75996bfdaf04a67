/*
 * Gathers helpers shared across screens: visibility shorthands, one tracked loader container,
 * keyboard and dialog helpers, and the API error path. validateApiResponse turns any Retrofit
 * response into a single BaseResponse, and the handle functions show a toast or dialog before
 * running the caller's follow-up. Loader state lives in one file-level weak reference, so
 * showLoader and dismissLoader act on whichever container was shown last.
 */
package com.pellevik.eventmanagement

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.network.BaseResponse
import com.pellevik.eventmanagement.repository.ServerUnavailableResponse
import com.pellevik.eventmanagement.repository.UnexpectedErrorResponse
import com.prolificinteractive.materialcalendarview.CalendarDay
import retrofit2.Response
import java.lang.ref.WeakReference

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("invisibleView")
fun invisible(view: View) = view.invisible()

// A loader container is a LinearLayout whose child 0 is a ProgressBar and child 1 a message TextView.

private var loaderContainer: WeakReference<LinearLayout>? = null

/**
 * The container is held weakly, so a destroyed screen's views can still be collected;
 * dismissLoader then finds null and does nothing.
 */
fun showLoader(progressContainer: LinearLayout) {
    loaderContainer?.get()?.let { previous ->
        // A spinner still turning elsewhere gives way to the new one; a message stays
        if (previous !== progressContainer && previous.getChildAt(0)?.visibility == View.VISIBLE)
            previous.gone()
    }
    loaderContainer = WeakReference(progressContainer)
    progressContainer.getChildAt(0)?.visible()
    // Hiding the message TextView here clears any message left by an earlier dismissLoader(shimmer
    // = true).
    progressContainer.getChildAt(1)?.gone()
    progressContainer.visible()
}

@JvmName("showLoaderOn")
fun LinearLayout.showLoader() = showLoader(this)

// Works on the container last shown: hides it, or with shimmer shows message in place of the spinner
fun dismissLoader(shimmer: Boolean = false, message: String = "") {
    val container = loaderContainer?.get() ?: return
    if (shimmer) {
        container.getChildAt(0)?.gone()
        (container.getChildAt(1) as? TextView)?.apply {
            text = message
            visible()
        }
        container.visible()
    } else {
        container.gone()
    }
}

fun hideKeyboard(context: Context, view: View) {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardFrom")
fun Context.hideKeyboard(view: View) = hideKeyboard(this, view)

fun showDialog(context: Context, title: String, msg: String, btn: String) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(btn) { dialog, _ -> dialog.dismiss() }
        .create()
        .show()
}

// An empty btnCancelText leaves the dialog without a cancel button
fun Context.showDialog(
    title: String,
    msg: String,
    btnOkText: String,
    btnOkClick: () -> Unit,
    btnCancelText: String,
    btnCancelClick: () -> Unit
) {
    // Not cancelable, so Back or an outside tap can't close it; one of the buttons must be
    // pressed, and AlertDialog closes itself after either click.
    val builder = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(msg)
        .setCancelable(false)
        .setPositiveButton(btnOkText) { _, _ -> btnOkClick() }
    if (btnCancelText.isNotEmpty())
        builder.setNegativeButton(btnCancelText) { _, _ -> btnCancelClick() }
    builder.create().show()
}

fun isOnline(): Boolean {
    val networkInfo = EventApp.instance.connectivityManager.activeNetworkInfo
    // activeNetworkInfo is null when there is no default network, which counts as offline.
    return networkInfo != null && networkInfo.isConnected
}

// The body of a successful call; otherwise an error response with the server's message when it sent one
fun validateApiResponse(response: Response<out BaseResponse>): BaseResponse {
    val body = response.body()
    return when {
        // Order matters: a 2xx response with a null body does not match here and falls through to
        // the later branches.
        response.isSuccessful && body != null -> body
        // Example: a 503 gives ServerUnavailableResponse whatever its body says; a 401 with
        // {"status":401,"msg":"Token expired"} gives an error response with status 401 and that
        // msg.
        response.code() >= 500 -> ServerUnavailableResponse()
        else -> errorBodyResponse(response) ?: UnexpectedErrorResponse()
    }
}

private fun errorBodyResponse(response: Response<out BaseResponse>): BaseResponse? = try {
    // The error body can be read only once; any parse failure, or a body that isn't a JSON object,
    // throws and is caught below as null.
    val json = JsonParser.parseString(response.errorBody()?.string() ?: "").asJsonObject
    val errorMsg = json.get("msg")?.asString
    // A missing or empty msg yields null, so the caller falls back to UnexpectedErrorResponse; a
    // missing status becomes 0.
    if (errorMsg.isNullOrEmpty()) null
    else object : BaseResponse {
        override val status: Int = json.get("status")?.asInt ?: 0
        override val data: Any? = null
        override val msg: String = errorMsg
    }
} catch (e: Exception) {
    null
}

private fun showToast(message: String) {
    // Posting to the main looper lets callers on background threads, such as IO coroutines, show
    // the toast.
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(EventApp.instance, message, Toast.LENGTH_SHORT).show()
    }
}

fun handleApiError(function: () -> Unit) {
    showToast(ErrorMsg.SERVER_UNAVAILABLE_500.value)
    function()
}

fun handleUnexpectedApiError(function: () -> Unit) {
    showToast(ErrorMsg.UNEXPECTED_ERROR.value)
    function()
}

fun handleNoInternet(context: Context) {
    // AlertDialog needs a Context that can show windows, such as an Activity, and must be built on
    // the main thread.
    showDialog(context, "No Internet", ErrorMsg.NO_INTERNET.value, "Okay")
}

@JvmName("handleNoInternetIn")
fun Context.handleNoInternet() = handleNoInternet(this)

// The day as yyyy-MM-dd, the form of the server's dates (DataUserAttendance.calendarMap keys)
fun CalendarDay.getFormattedDate(): String = date.toString()
