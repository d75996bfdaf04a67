/*
 * Converts the event details screen's four navigation arguments between typed fields and a Bundle.
 * toBundle writes each field under a fixed string key, and fromBundle reads the same keys back. A
 * round trip works only while the keys in both methods match. fromBundle has no defaults: it
 * throws IllegalArgumentException when any key is absent or when the event name is stored as null.
 */
package com.pellevik.eventmanagement.dashboard.event_details

import android.os.Bundle
import androidx.navigation.NavArgs

data class EventDetailsFragmentArgs(
        val eventName: String,
        val shareId: Int,
        val taskFormId: Int,
        val eventId: Int
    ) : NavArgs {
        fun toBundle(): Bundle {
            val result = Bundle()
            result.putString("event_name", this.eventName)
            result.putInt("share_id", this.shareId)
            result.putInt("task_form_id", this.taskFormId)
            result.putInt("event_id", this.eventId)
            return result
        }

        companion object {
            @JvmStatic
            fun fromBundle(bundle: Bundle): EventDetailsFragmentArgs {
                // Set before any read so that values are unparcelled with this class's loader.
                bundle.classLoader = EventDetailsFragmentArgs::class.java.classLoader
                val __eventName : String?
                if (bundle.containsKey("event_name")) {
                    __eventName = bundle.getString("event_name")
                    // The key can be present but hold null, so presence alone does not guarantee a
                    // usable name.
                    if (__eventName == null) {
                        throw IllegalArgumentException("Argument \"event_name\" is marked as non-null but was passed a null value.")
                    }
                }else {
                    throw IllegalArgumentException("Required argument \"event_name\" is missing and does not have an android:defaultValue")
                }
                val __shareId : Int?
                if (bundle.containsKey("share_id")) {
                    // The containsKey check matters because getInt returns 0 for a missing key, so
                    // an absent id would otherwise pass silently as 0.
                    __shareId = bundle.getInt("share_id")
                }else {
                    throw IllegalArgumentException("Required argument \"share_id\" is missing and does not have an android:defaultValue")
                }
                val __taskFormId : Int?
                if (bundle.containsKey("task_form_id")) {
                    __taskFormId = bundle.getInt("task_form_id")
                }else {
                    throw IllegalArgumentException("Required argument \"task_form_id\" is missing and does not have an android:defaultValue")
                }
                val __eventId : Int?
                if (bundle.containsKey("event_id")) {
                    __eventId = bundle.getInt("event_id")
                }else {
                    throw IllegalArgumentException("Required argument \"event_id\" is missing and does not have an android:defaultValue")
                }
                return EventDetailsFragmentArgs(__eventName, __shareId, __taskFormId, __eventId)
            }
        }
}
