/*
 * Builds the navigation actions that leave the check-in/check-out screen. One goes to the OTP
 * screen and puts from_checkIn and chk_in_out_flg in its Bundle. The other goes to the scan-only
 * home menu and carries no arguments.
 */
package com.pellevik.eventmanagement.view.common.scan.checkincheckout

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pellevik.eventmanagement.R

class CheckInCheckOutFragmentDirections private constructor() {
  /**
   * The defaults false and 0 apply only when the factory is called without arguments; the fragment
   * always passes true and 1 or 2.
   */
  private data class ActionCheckInCheckOutFragmentToSendOtpFragment(
    val fromCheckIn: Boolean = false,
    val chkInOutFlg:Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_checkInCheckOutFragment_to_sendOtpFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("from_checkIn", this.fromCheckIn)
      // The key chk_in_out_flg is what the destination must read the flag from.
      result.putInt("chk_in_out_flg",this.chkInOutFlg)
      return result
    }
  }

  companion object {
    fun actionCheckInCheckOutFragmentToSendOtpFragment(fromCheckIn: Boolean = false,chkInOutFlg: Int = 0): NavDirections =
        ActionCheckInCheckOutFragmentToSendOtpFragment(fromCheckIn,chkInOutFlg)

    fun actionCheckInCheckOutFragmentToHomeMenuOnlyScan(): NavDirections =
        ActionOnlyNavDirections(R.id.action_checkInCheckOutFragment_to_home_menu_onlyScan)
  }
}
