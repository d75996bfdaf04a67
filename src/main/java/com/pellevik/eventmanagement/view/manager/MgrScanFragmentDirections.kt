/*
 * Builds the navigation actions that leave the scan screen, one carrying a string argument and one
 * with none; the private constructor leaves the companion factories as the only way to get them.
 */
package com.pellevik.eventmanagement.view.manager

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class MgrScanFragmentDirections private constructor() {
  private data class ActionHomepageOnlyScanFragmentToCheckInCheckOutFragment(
    val otpRequire: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_homepageOnlyScanFragment_to_checkInCheckOutFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The receiving destination finds this value under the "otp_require" key.
      result.putString("otp_require", this.otpRequire)
      return result
    }
  }
  companion object {
    fun actionHomepageOnlyScanFragmentToCheckInCheckOutFragment(otpRequire: String): NavDirections
        =
        ActionHomepageOnlyScanFragmentToCheckInCheckOutFragment(otpRequire)

    /**
     * This action passes no arguments, so it needs no Bundle.
     */
    fun actionHomeMenuOnlyScanToScanDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_home_menu_onlyScan_to_scanDetailsFragment)
  }
}
