/*
 * Carries the isSessionExpired flag for the splash destination. It writes the flag to a Bundle
 * under the key "isSessionExpired" and reads it back.
 */
package com.pellevik.eventmanagement.view.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class SplashFragmentArgs(
    val isSessionExpired: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isSessionExpired", this.isSessionExpired)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SplashFragmentArgs {
            bundle.setClassLoader(SplashFragmentArgs::class.java.classLoader)
            val __isSessionExpired : Boolean
            // A missing key yields the default false, matching the constructor default.
            if (bundle.containsKey("isSessionExpired")) {
                __isSessionExpired = bundle.getBoolean("isSessionExpired")
            } else {
                __isSessionExpired = false
            }
            return SplashFragmentArgs(__isSessionExpired)
        }
    }
}
