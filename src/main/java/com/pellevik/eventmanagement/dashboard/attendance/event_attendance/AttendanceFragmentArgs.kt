/*
 * Holds the two navigation arguments of the attendance screen and converts them to and from a
 * Bundle under the keys event_name and share_id. fromBundle requires both keys and rejects a null
 * event name, so a bad bundle fails at once instead of producing defaults.
 */
package com.pellevik.eventmanagement.dashboard.attendance.event_attendance

import android.os.Bundle
import androidx.navigation.NavArgs

data class AttendanceFragmentArgs(
    val eventName: String,
    val shareId: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("event_name", this.eventName)
        result.putInt("share_id", this.shareId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AttendanceFragmentArgs {
            // The class loader is set on the bundle before any values are read from it.
            bundle.classLoader = AttendanceFragmentArgs::class.java.classLoader
            val __eventName : String
            if (bundle.containsKey("event_name")) {
                __eventName = bundle.getString("event_name") ?:
                        throw IllegalArgumentException("Argument \"event_name\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"event_name\" is missing and does not have an android:defaultValue")
            }
            val __shareId : Int
            if (bundle.containsKey("share_id")) {
                // getInt returns 0 for an absent key, which is why the containsKey check comes
                // first to tell a missing id apart from a real 0.
                __shareId = bundle.getInt("share_id")
            } else {
                throw IllegalArgumentException("Required argument \"share_id\" is missing and does not have an android:defaultValue")
            }
            return AttendanceFragmentArgs(__eventName, __shareId)
        }
    }
}
