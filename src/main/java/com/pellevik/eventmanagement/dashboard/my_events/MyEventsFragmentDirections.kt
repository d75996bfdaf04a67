/*
 * Builds the navigation directions that leave the my-events screen: an action to event creation
 * with no arguments, and an action to the scan-only home menu that carries two boolean flags.
 * Callers reach these only through the companion functions, because the constructor is private.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class MyEventsFragmentDirections private constructor() {
  private data class ActionMgrMenuMyEventsToHomeMenuOnlyScan(
    val showScan: Boolean = false,
    val fromMgrBottom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_mgr_menu_my_events_to_home_menu_onlyScan

    /**
     * Both flags are always written, so a false default still appears in the Bundle under its key.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("showScan", this.showScan)
        result.putBoolean("fromMgrBottom", this.fromMgrBottom)
        return result
      }
  }

  companion object {
    fun actionMgrMenuMyEventsToCreateEventFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mgr_menu_my_events_to_createEventFragment)

    fun actionMgrMenuMyEventsToHomeMenuOnlyScan(
      showScan: Boolean = false,
      fromMgrBottom: Boolean = false
    ): NavDirections = ActionMgrMenuMyEventsToHomeMenuOnlyScan(showScan, fromMgrBottom)
  }
}
