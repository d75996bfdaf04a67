/*
 * Carries the five values the person-attendance screen needs across navigation. toBundle writes
 * them into a Bundle under fixed keys, and fromBundle rebuilds the object from such a Bundle,
 * rejecting any Bundle that lacks a value. The two methods must use the same key names, so that
 * fromBundle(args.toBundle()) gives back an equal object.
 */
package com.pellevik.eventmanagement.dashboard.attendance.person_attendance

import android.os.Bundle
import androidx.navigation.NavArgs

data class PersonAttendanceFragmentArgs(
    val taskId: Int,
    val title: String,
    val email: String,
    val name: String,
    val timeInMilliseconds: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The key is "task_id" rather than the property name, and fromBundle reads the same key.
        result.putInt("task_id", this.taskId)
        result.putString("title", this.title)
        result.putString("email", this.email)
        result.putString("name", this.name)
        result.putLong("timeInMilliseconds", this.timeInMilliseconds)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonAttendanceFragmentArgs {
            bundle.setClassLoader(PersonAttendanceFragmentArgs::class.java.getClassLoader())
            val __task_id : Int
            // Every key is required and none has a fallback; the first one missing, checked in the
            // order task_id, title, email, name, timeInMilliseconds, throws
            // IllegalArgumentException.
            if (bundle.containsKey("task_id")) {
                // Bundle.getInt returns 0 when the key holds a value of another type, so a task_id
                // that is present but mistyped becomes 0 instead of failing.
                __task_id = bundle.getInt("task_id")
            } else {
                throw IllegalArgumentException("Required argument \"task_id\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                // getString returns null both for a stored null and for a non-String value, and
                // either case is rejected here, as it is for email and name below.
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val __name : String?
            if (bundle.containsKey("name")) {
                __name = bundle.getString("name")
                if (__name == null) {
                    throw IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
            }
            val __timeInMilliseconds : Long
            if (bundle.containsKey("timeInMilliseconds")) {
                __timeInMilliseconds = bundle.getLong("timeInMilliseconds")
            } else {
                throw IllegalArgumentException("Required argument \"timeInMilliseconds\" is missing and does not have an android:defaultValue")
            }
            return PersonAttendanceFragmentArgs(__task_id, __title, __email, __name, __timeInMilliseconds)
        }
    }
}
