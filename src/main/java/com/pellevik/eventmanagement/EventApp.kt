/*
 * Keeps a process-wide handle to the Application and stores the signed-in user as Gson JSON under
 * one key in private SharedPreferences. onCreate sets instance, which versionCode, saveUserData,
 * handleTokenExpiredError and the lazy connectivityManager rely on, so none of them may run before
 * the Application is created. Reads, writes and deletes all go through prefs, so they share one
 * file and one key.
 */
package com.pellevik.eventmanagement

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.pellevik.eventmanagement.network.LoginData
import com.pellevik.eventmanagement.view.common.login.LoginActivity

class EventApp : Application() {

    val connectivityManager: ConnectivityManager by lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line throws UninitializedPropertyAccessException, since it
        // is lateinit.
        instance = this
    }

    companion object {
        private const val PREFS_NAME = "event_app_prefs"
        private const val KEY_USER_DATA = "user_data"

        lateinit var instance: EventApp
            private set

        val versionCode: Int
            get() = instance.packageManager.getPackageInfo(instance.packageName, 0).versionCode

        /**
         * Going through applicationContext means any Activity or Service context reaches the same
         * app-wide file.
         */
        private fun prefs(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // The signed-in user, or a user with empty fields when nobody is signed in
        fun getUserdata(context: Context): LoginData =
            prefs(context).getString(KEY_USER_DATA, null)
                ?.let { Gson().fromJson(it, LoginData::class.java) }
                ?: LoginData("", "", "", 0, "", "", "", null, null)

        fun saveUserData(loginData: LoginData) {
            prefs(instance).edit().putString(KEY_USER_DATA, Gson().toJson(loginData)).apply()
        }

        fun deleteUserData(context: Context) {
            prefs(context).edit().remove(KEY_USER_DATA).apply()
        }

        // The server refused the token: sign out and start again at the login screen
        fun handleTokenExpiredError() {
            deleteUserData(instance)
            instance.startActivity(Intent(instance, LoginActivity::class.java).apply {
                putExtra("isSessionExpired", true)
                // CLEAR_TASK with NEW_TASK drops every screen of the task, so Back can't return
                // behind the login screen; NEW_TASK is also needed to start an Activity from an
                // Application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }
}
