/*
 * Builds the navigation actions that leave the scan details screen, as NavDirections objects
 * passed to findNavController().navigate. The constructor is private, so callers use only the
 * companion factories. One action packs two arguments into a Bundle; the other has none.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class ScanDetailsFragmentDirections private constructor() {
    private data class ActionScanDetailsFragmentToSendOtpFragment(
        val fromCheckIn: Boolean = false,
        val chkInOutFlg: Int = 0
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_scanDetailsFragment_to_sendOtpFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // These Bundle keys must match the argument names declared for the OTP
                // destination, or the values will not be found there.
                result.putBoolean("from_checkIn", this.fromCheckIn)
                result.putInt("chk_in_out_flg", this.chkInOutFlg)
                return result
            }
    }

    companion object {
        fun actionScanDetailsFragmentToSendOtpFragment(
            fromCheckIn: Boolean = false,
            chkInOutFlg: Int = 0
        ): NavDirections = ActionScanDetailsFragmentToSendOtpFragment(fromCheckIn, chkInOutFlg)

        /**
         * Carries only the action id, because the marked screen takes no arguments.
         */
        fun actionScanDetailsFragmentToScanDetailMarkedFragment(): NavDirections = ActionOnlyNavDirections(
                R.id.action_scanDetailsFragment_to_scanDetailMarkedFragment
        )
    }
}
