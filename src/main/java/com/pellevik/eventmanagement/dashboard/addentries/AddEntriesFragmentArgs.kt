/*
 * Holds the four navigation arguments of the add-entries screen and converts them to and from an
 * Android Bundle. toBundle writes each field under a fixed string key, and fromBundle reads the
 * same keys back, so the keys in the two methods must stay identical for a round trip to rebuild
 * an equal object. fromBundle throws IllegalArgumentException for any missing key and for any
 * string key holding null.
 */
package com.pellevik.eventmanagement.dashboard.addentries

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddEntriesFragmentArgs(
    val eventName: String,
    val taskId: Int,
    val name: String,
    val email: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("event_name", this.eventName)
        result.putInt("task_id", this.taskId)
        result.putString("name", this.name)
        result.putString("email", this.email)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddEntriesFragmentArgs {
            // Points the bundle at this class's class loader before any value is read from it.
            bundle.classLoader = AddEntriesFragmentArgs::class.java.classLoader
            val eventName: String?
            if (bundle.containsKey("event_name")) {
                eventName = bundle.getString("event_name")
                // containsKey is true even when the stored value is null, so null has to be
                // checked separately.
                if (eventName == null) {
                    throw IllegalArgumentException("Argument \"event_name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"event_name\" is missing and does not have an android:defaultValue")
            }

            // Presence is checked first because getInt returns 0 for an absent key, so a missing
            // task id would otherwise pass silently as 0.
            if (!bundle.containsKey("task_id")) {
                throw IllegalArgumentException("Required argument \"task_id\" is missing and does not have an android:defaultValue")
            } else {
                val taskId = bundle.getInt("task_id")
                val name: String?
                if (bundle.containsKey("name")) {
                    name = bundle.getString("name")
                    if (name == null) {
                        throw IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
                }

                val email: String?
                if (bundle.containsKey("email")) {
                    email = bundle.getString("email")
                    if (email == null) {
                        throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
                }

                // Reached only when all four keys were present and every string was non-null.
                return AddEntriesFragmentArgs(eventName, taskId, name, email)
            }
        }
    }
}
