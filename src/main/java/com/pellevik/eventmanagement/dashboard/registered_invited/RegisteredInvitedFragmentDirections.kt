/*
 * Builds navigation requests that leave the registered/invited screen: each companion factory
 * wraps its values in a private NavDirections class, whose action id picks the route and whose
 * bundle carries the values, so callers pass the result to a navigate call instead of building
 * bundles by hand. The outer class itself cannot be instantiated.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class RegisteredInvitedFragmentDirections private constructor() {
  private data class ActionRegisteredInvitedFragmentToAddEntriesFragment(
    val eventName: String,
    val taskId: Int,
    val name: String,
    val email: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_registeredInvitedFragment_to_addEntriesFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("event_name", this.eventName)
      result.putInt("task_id", this.taskId)
      result.putString("name", this.name)
      result.putString("email", this.email)
      return result
    }
  }

  private data class ActionMgrBottomNavUserToUserDetailsFragment(
    val taskId: Int,
    val eventName: String,
    val userName: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mgr_bottom_nav_user_to_userDetailsFragment

    /**
     * These keys are camelCase while the other action uses snake_case; each must match the
     * argument names its target destination reads, so renaming either side breaks the lookup.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("taskId", this.taskId)
      result.putString("eventName", this.eventName)
      result.putString("userName", this.userName)
      return result
    }
  }

  companion object {
    fun actionRegisteredInvitedFragmentToAddEntriesFragment(
      eventName: String,
      taskId: Int,
      name: String,
      email: String
    ): NavDirections =
        ActionRegisteredInvitedFragmentToAddEntriesFragment(eventName, taskId, name, email)

    fun actionMgrBottomNavUserToUserDetailsFragment(
      taskId: Int,
      eventName: String,
      userName: String
    ): NavDirections = ActionMgrBottomNavUserToUserDetailsFragment(taskId, eventName, userName)
  }
}
