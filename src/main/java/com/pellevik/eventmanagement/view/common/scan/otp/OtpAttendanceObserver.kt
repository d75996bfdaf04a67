/*
 * Handles the server's reply to an OTP attendance submission for the fragment that the click
 * listener holds. It drops null replies, hides the loader and toasts the reply's message. Only on
 * a status of 1 does it navigate away from the OTP screen.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.network.AttendanceResponse

internal class OtpAttendanceObserver(
    private val submitOtpClickListener: SubmitOtpClickListener
) : Observer<AttendanceResponse> {

    override fun onChanged(response: AttendanceResponse?) {
        // A null value ends the call before the loader is dismissed, so the spinner stays up.
        response ?: return
        // The fragment is reached through the listener, so this observer keeps no reference of its
        // own.
        val fragment = submitOtpClickListener.fragment
        dismissLoader()
        Toast.makeText(fragment.requireContext(), response.msg, Toast.LENGTH_SHORT).show()
        if (response.status == 1) {
            // Check-in/check-out goes back to the scan home, plain attendance shows the marked user
            if (fragment.fromCheckIn) {
                fragment.findNavController()
                    .navigate(SendOtpFragmentDirections.actionSendOtpFragmentToHomeMenuOnlyScan())
            } else {
                fragment.findNavController()
                    .navigate(SendOtpFragmentDirections.actionSendOtpFragmentToScanDetailMarkedFragment())
            }
        }
    }
}
