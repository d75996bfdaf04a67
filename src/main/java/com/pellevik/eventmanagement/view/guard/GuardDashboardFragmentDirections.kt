/*
 * Builds navigation directions for the actions that leave the guard dashboard, each pairing an
 * action id with the arguments the target screen reads. The private constructor means callers use
 * only the companion factories, which return the private data classes typed as NavDirections. Two
 * actions pack typed values into a Bundle under fixed keys, and the third carries none.
 */
package com.pellevik.eventmanagement.view.guard

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pellevik.eventmanagement.R

class GuardDashboardFragmentDirections private constructor() {
  private data class ActionHomepageOnlyScanFragmentToCheckInCheckOutFragment(
    public val otpRequire: String
  ) : NavDirections {
    public override fun getActionId(): Int =
      R.id.action_homepageOnlyScanFragment_to_checkInCheckOutFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Arguments are read back by key string, so this key must stay identical to the one the
        // receiving side looks up.
        result.putString("otp_require", this.otpRequire)
        return result
      }
  }

  private data class ActionHomeMenuOnlyScanToGuardEventAttendanceFragment(
    public val title: String,
    public val eventId: Int,
    public val timeInMilliseconds: Long
  ) : NavDirections {
    public override fun getActionId(): Int =
      R.id.action_home_menu_onlyScan_to_guardEventAttendanceFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putInt("event_id", this.eventId)
        // This key is camel case while event_id is snake case. Each key is used exactly as
        // written.
        result.putLong("timeInMilliseconds", this.timeInMilliseconds)
        return result
      }
  }

  companion object {
    public fun actionHomepageOnlyScanFragmentToCheckInCheckOutFragment(otpRequire: String):
        NavDirections = ActionHomepageOnlyScanFragmentToCheckInCheckOutFragment(otpRequire)

    public fun actionHomeMenuOnlyScanToGuardEventAttendanceFragment(
      title: String,
      eventId: Int,
      timeInMilliseconds: Long
    ): NavDirections = ActionHomeMenuOnlyScanToGuardEventAttendanceFragment(title, eventId,
        timeInMilliseconds)

    /**
     * This action needs no arguments, so the library's argument-free directions object carries
     * only the action id.
     */
    public fun actionHomeMenuOnlyScanToScanDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_home_menu_onlyScan_to_scanDetailsFragment)
  }
}
