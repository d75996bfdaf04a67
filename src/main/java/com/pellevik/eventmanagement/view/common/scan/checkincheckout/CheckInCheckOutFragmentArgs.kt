/*
 * Carries the single required string argument otp_require for the check-in/check-out screen. It
 * writes the value to a Bundle and reads it back under that key.
 */
package com.pellevik.eventmanagement.view.common.scan.checkincheckout

import android.os.Bundle

import androidx.navigation.NavArgs

data class CheckInCheckOutFragmentArgs(
        val otpRequire: String
                                      ) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("otp_require", this.otpRequire)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckInCheckOutFragmentArgs {
            // Set before reading so the bundle unparcels with this class's loader.
            bundle.classLoader = CheckInCheckOutFragmentArgs::class.java.classLoader
            val __otpRequire : String?
            if (bundle.containsKey("otp_require")) {
                __otpRequire = bundle.getString("otp_require")
                if (__otpRequire == null) {
                    throw IllegalArgumentException("Argument \"otp_require\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"otp_require\" is missing and does not have an android:defaultValue")
            }
            return CheckInCheckOutFragmentArgs(__otpRequire)
        }
    }
}
