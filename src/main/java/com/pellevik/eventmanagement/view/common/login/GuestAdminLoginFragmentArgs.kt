/*
 * Carries the single navigation argument isSessionExpired between a Bundle and a typed value.
 * toBundle writes it under the same key that fromBundle reads, so a round trip keeps the value.
 */
package com.pellevik.eventmanagement.view.common.login

import android.os.Bundle
import androidx.navigation.NavArgs

data class GuestAdminLoginFragmentArgs(
    val isSessionExpired: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isSessionExpired", this.isSessionExpired)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GuestAdminLoginFragmentArgs {
            bundle.classLoader = GuestAdminLoginFragmentArgs::class.java.classLoader
            val __isSessionExpired : Boolean
            // An absent key gives false, which matches the constructor default.
            if (bundle.containsKey("isSessionExpired")) {
                __isSessionExpired = bundle.getBoolean("isSessionExpired")
            } else {
                __isSessionExpired = false
            }
            return GuestAdminLoginFragmentArgs(__isSessionExpired)
        }
    }
}
