/*
 * Supplies the one action from the credential login screen to the forgot-password screen; it
 * carries no arguments.
 */
package com.pellevik.eventmanagement.view.common.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToForgotPasswordFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_login_Fragment_to_forgotPasswordFragment)
    }
}
