/*
 * Converts the OTP screen's two navigation arguments, a check-in flag and an in/out flag, between
 * a Bundle and a typed object. toBundle writes them under "from_checkIn" and "chk_in_out_flg", and
 * fromBundle reads the same keys back, so both must stay in step.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.os.Bundle

import androidx.navigation.NavArgs

data class SendOtpFragmentArgs(
    val fromCheckIn: Boolean = false,
    val chkInOutFlg : Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("from_checkIn", this.fromCheckIn)
        result.putInt("chk_in_out_flg", this.chkInOutFlg)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SendOtpFragmentArgs {
            bundle.classLoader =
                SendOtpFragmentArgs::class.java.classLoader
            val __fromCheckIn : Boolean
            // A missing key falls back to the constructor default, so an empty Bundle yields
            // SendOtpFragmentArgs(false, 0).
            if (bundle.containsKey("from_checkIn")) {
                __fromCheckIn = bundle.getBoolean("from_checkIn")
            } else {
                __fromCheckIn = false
            }

            val chkInOutFlg : Int
            if (bundle.containsKey("chk_in_out_flg")) {
                chkInOutFlg = bundle.getInt("chk_in_out_flg")
            } else {
                chkInOutFlg = 0
            }
            return SendOtpFragmentArgs(
                __fromCheckIn,
                chkInOutFlg
            )
        }
    }

}
