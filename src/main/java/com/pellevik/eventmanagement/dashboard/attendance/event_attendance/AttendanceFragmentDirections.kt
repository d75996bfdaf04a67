/*
 * Builds the navigation actions that leave the attendance screen. Each public factory in the
 * companion wraps its arguments in a private data class that implements NavDirections. That class
 * returns a fixed action id and packs its fields into a Bundle under fixed keys, and those keys
 * must match the argument names the destination expects. The private constructor means callers
 * only use the companion factories.
 */
package com.pellevik.eventmanagement.dashboard.attendance.event_attendance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class AttendanceFragmentDirections private constructor() {
    /**
     * Action to the person attendance screen, carrying the task, title, contact details and a time
     * value in milliseconds.
     */
    private data class ActionAttendanceFragmentToPersonAttendanceFragment(
        val taskId: Int,
        val title: String,
        val email: String,
        val name: String,
        val timeInMilliseconds: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_attendanceFragment_to_personAttendanceFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // This action uses the key "task_id", while the user-details action uses "taskId",
                // so each destination must read its own spelling.
                result.putInt("task_id", this.taskId)
                result.putString("title", this.title)
                result.putString("email", this.email)
                result.putString("name", this.name)
                result.putLong("timeInMilliseconds", this.timeInMilliseconds)
                return result
            }
    }

    /**
     * Action from the manager attendance tab to the user details screen, carrying the task id and
     * two display names.
     */
    private data class ActionMgrBottomNavAttendanceToUserDetailsFragment(
        val taskId: Int,
        val eventName: String,
        val userName: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_mgr_bottom_nav_attendance_to_userDetailsFragment

        override fun getArguments(): Bundle {
                // A fresh Bundle is built on every call, so changes to it do not affect the stored
                // fields.
                val result = Bundle()
                result.putInt("taskId", this.taskId)
                result.putString("eventName", this.eventName)
                result.putString("userName", this.userName)
                return result
            }
    }

    companion object {
        /**
         * The return type is NavDirections, so callers never see the private classes.
         */
        fun actionAttendanceFragmentToPersonAttendanceFragment(
            taskId: Int,
            title: String,
            email: String,
            name: String,
            timeInMilliseconds: Long
        ): NavDirections =
                ActionAttendanceFragmentToPersonAttendanceFragment(taskId, title, email, name,
                        timeInMilliseconds)

        fun actionMgrBottomNavAttendanceToUserDetailsFragment(
            taskId: Int,
            eventName: String,
            userName: String
        ): NavDirections = ActionMgrBottomNavAttendanceToUserDetailsFragment(taskId, eventName,
                userName)
    }
}
