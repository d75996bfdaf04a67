/*
 * Builds the navigation action from the splash screen to the login fragment. The factory wraps the
 * flag in a private NavDirections with a fixed action id. Its argument Bundle stores
 * isSessionExpired under the same key that SplashFragment reads back with requireArguments.
 */
package com.pellevik.eventmanagement.view.common

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class SplashFragmentDirections private constructor() {
  private data class ActionSplashFragmentToGuestAdminLoginFragment(
    val isSessionExpired: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_splashFragment_to_guestAdminLoginFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isSessionExpired", this.isSessionExpired)
        return result
      }
  }

  companion object {
    fun actionSplashFragmentToGuestAdminLoginFragment(isSessionExpired: Boolean = false):
        NavDirections = ActionSplashFragmentToGuestAdminLoginFragment(isSessionExpired)
  }
}
