/*
 * Builds the two navigation actions that leave the OTP screen: one to the scan-only home menu and
 * one to the marked scan detail screen. Neither passes arguments.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pellevik.eventmanagement.R

class SendOtpFragmentDirections private constructor() {
    companion object {
        fun actionSendOtpFragmentToHomeMenuOnlyScan(): NavDirections = ActionOnlyNavDirections(
            R.id.action_sendOtpFragment_to_home_menu_onlyScan
        )

        fun actionSendOtpFragmentToScanDetailMarkedFragment(): NavDirections = ActionOnlyNavDirections(
            R.id.action_sendOtpFragment_to_scanDetailMarkedFragment
        )
    }
}
