/*
 * Handles a tap on the OTP submit button. It hides the keyboard, checks that all four OTP boxes
 * are filled, joins them into one number and asks the fragment's ViewModel to mark attendance with
 * it. The request carries the scanned number from the fragment's scan data ViewModel, the
 * logged-in user's employee number and the fragment's in/out flag. Its LiveData result goes to an
 * OtpAttendanceObserver bound to this listener. If any box is empty, the flow stops with the same
 * toast.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.exceptions.ApiException
import com.pellevik.eventmanagement.exceptions.NoInternetException
import com.pellevik.eventmanagement.handleApiError
import com.pellevik.eventmanagement.handleNoInternet
import com.pellevik.eventmanagement.handleUnexpectedApiError
import com.pellevik.eventmanagement.network.AttendanceOtpPost
import com.pellevik.eventmanagement.showLoader

internal class SubmitOtpClickListener(val fragment: SendOtpFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Hide Keyboard
        val inputMethodManager = fragment.appCompactActivity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(fragment.view?.windowToken, 0)

        val etOtp1 = fragment.view!!.findViewById<AppCompatEditText>(R.id.et_otp1)
        // The nested checks test boxes one to four in turn. Any empty box ends in the same toast
        // at its matching else below, and no request is sent.
        if(etOtp1.text.toString().isNotEmpty()){
            val etOtp2 = fragment.view!!.findViewById<AppCompatEditText>(R.id.et_otp2)
            if(etOtp2.text.toString().isNotEmpty()){
                val etOtp3 = fragment.view!!.findViewById<AppCompatEditText>(R.id.et_otp3)
                if(etOtp3.text.toString().isNotEmpty()){
                    val etOtp4 = fragment.view!!.findViewById<AppCompatEditText>(R.id.et_otp4)
                    if(etOtp4.text.toString().isNotEmpty()){
                        val btnSubmitOtp = fragment.view!!.findViewById<AppCompatButton>(R.id.btn_submit_otp)

                        btnSubmitOtp.isEnabled = true

                        // Worked example: boxes "0", "4", "2", "7" join to "0427". toInt below
                        // turns that into 427, so a leading zero is not kept in the number sent.
                        val otp = etOtp1.text.toString()+""+etOtp2.text.toString()+""+etOtp3.text.toString()+""+etOtp4.text.toString()

                        // scannedNumber must already be set by the scan flow; the !! throws if it
                        // is null.
                        val attendanceOtpPost = AttendanceOtpPost(fragment.scandDataViewModel.scannedNumber!!, EventApp.getUserdata(fragment.requireContext()).empNumber, otp.toInt(), fragment.chk_in_out_flg)
                        try {
                            showLoader(fragment.view!!.findViewById<LinearLayout>(R.id.progressContainer))
                            // The observer is tied to viewLifecycleOwner, so it stops receiving
                            // once the fragment's view is destroyed. Each tap that passes the
                            // checks creates a new LiveData and a new observer.
                            fragment.sendOtpFragmentViewModel.markAttendanceWithOtp(
                                attendanceOtpPost,
                                EventApp.getUserdata(fragment.requireContext()).token
                            )
                                .observe(
                                    fragment.viewLifecycleOwner,
                                    OtpAttendanceObserver(
                                        this
                                    )
                                )
                        }  catch (e: ApiException) {
                            // Each failure path dismisses the loader first, then hands off to the
                            // shared handler for that kind of exception.
                            dismissLoader()
                            handleApiError {}
                        } catch (e: NoInternetException) {
                            dismissLoader()
                            handleNoInternet(fragment.requireContext())
                        } catch (e: Exception) {
                            dismissLoader()
                            handleUnexpectedApiError {}
                        }
                    } else{
                        Toast.makeText(fragment.requireContext(), "Please enter correct OTP.", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(fragment.requireContext(), "Please enter correct OTP.", Toast.LENGTH_SHORT).show()
                }
            } else{
                Toast.makeText(fragment.requireContext(), "Please enter correct OTP.", Toast.LENGTH_SHORT).show()
            }
        } else{
            Toast.makeText(fragment.requireContext(), "Please enter correct OTP.", Toast.LENGTH_SHORT).show()
        }
    }
}
