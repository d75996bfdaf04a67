/*
 * Dialog button listener that finishes the activity it was given, whichever dialog or button
 * triggered it.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity

internal class CloseAppClickListener(private val activity: AppCompatActivity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
    }
}
