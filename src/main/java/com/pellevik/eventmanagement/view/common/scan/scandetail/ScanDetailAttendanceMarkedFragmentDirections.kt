/*
 * Provides one argument-free navigation action from the attendance-marked screen to the home menu,
 * built from the action id in R.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pellevik.eventmanagement.R

class ScanDetailAttendanceMarkedFragmentDirections private constructor() {
    companion object {
        fun actionScanDetailMarkedFragmentToHomeMenuOnlyScan(): NavDirections =
            ActionOnlyNavDirections(R.id.action_scanDetailMarkedFragment_to_home_menu_onlyScan)
    }
}
