package com.pellevik.eventmanagement.view.common

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pellevik.eventmanagement.R

class SplashFragmentDirections private constructor() {
  private data class ActionSplashFragmentToGuestAdminLoginFragment(
    val isSessionExpired: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_splashFragment_to_guestAdminLoginFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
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
