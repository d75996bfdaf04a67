/*
 * Supplies the one action from the guest/admin choice screen to the credential login screen; it
 * carries no arguments.
 */
package com.pellevik.eventmanagement.view.common.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class GuestAdminLoginFragmentDirections private constructor() {
    companion object {
        fun actionGuestAdminLoginFragmentToLoginFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_guestAdminLoginFragment_to_login_Fragment)
    }
}
