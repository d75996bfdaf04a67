/*
 * Shows the four-box OTP entry screen of the scan flow. When the view is created, it copies the
 * navigation arguments into fromCheckIn and chk_in_out_flg, and OtpAttendanceObserver later reads
 * fromCheckIn back from the fragment. It then requests an OTP for the scanned number straight
 * away. The boxes are chained: each text watcher gets the next box and each key listener the
 * previous one. The submit button hands the whole fragment to SubmitOtpClickListener.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider

import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.network.SendOtpPost
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.ScannedDataViewModel

class SendOtpFragment : BaseFragment() {

    /**
     * Scoped to the activity, so it holds the scanned number across that activity's fragments.
     */
    val scandDataViewModel: ScannedDataViewModel by lazy {
        ViewModelProvider(appCompactActivity).get(ScannedDataViewModel::class.java)
    }

    /**
     * Scoped to this fragment alone.
     */
    val sendOtpFragmentViewModel: SendOtpFragmentViewModel by lazy {
        ViewModelProvider(this).get(SendOtpFragmentViewModel::class.java)
    }

    // 1 check-in, 2 check-out, 0 plain attendance
    var chk_in_out_flg = 0
    /**
     * Decides where OtpAttendanceObserver navigates after a successful submit.
     */
    var fromCheckIn = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are copied before sendOtp and before the listeners are attached, so any
        // later read sees the navigated values.
        val args = SendOtpFragmentArgs.fromBundle(requireArguments())
        fromCheckIn = args.fromCheckIn
        chk_in_out_flg = args.chkInOutFlg

        // Runs whenever the view is created, so the OTP is requested each time this view is built.
        sendOtp()

        val etOtp1 = view.findViewById<AppCompatEditText>(R.id.et_otp1)
        val etOtp2 = view.findViewById<AppCompatEditText>(R.id.et_otp2)
        val etOtp3 = view.findViewById<AppCompatEditText>(R.id.et_otp3)
        val etOtp4 = view.findViewById<AppCompatEditText>(R.id.et_otp4)

        // Each watcher gets its own box and the next one. The last box gets null, as it has no
        // successor.
        etOtp1.addTextChangedListener(GenericTextWatcher(etOtp1, etOtp2))
        etOtp2.addTextChangedListener(GenericTextWatcher(etOtp2, etOtp3))
        etOtp3.addTextChangedListener(GenericTextWatcher(etOtp3, etOtp4))
        etOtp4.addTextChangedListener(GenericTextWatcher(etOtp4, null))

        // Key listeners pair each box with the previous one. The first box gets null.
        etOtp1.setOnKeyListener(GenericKeyEvent(etOtp1, null))
        etOtp2.setOnKeyListener(GenericKeyEvent(etOtp2, etOtp1))
        etOtp3.setOnKeyListener(GenericKeyEvent(etOtp3, etOtp2))
        etOtp4.setOnKeyListener(GenericKeyEvent(etOtp4, etOtp3))

        view.findViewById<AppCompatButton>(R.id.btn_submit_otp)
            .setOnClickListener(SubmitOtpClickListener(this))
    }

    // Asks the server to send the scanned user a 4-digit OTP
    private fun sendOtp() {
        // The loader is dismissed only inside the observer, once a non-null response arrives.
        showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))
        // Requires the scanned number to be set in the activity-scoped view model; the !! throws
        // otherwise.
        val sendOtpPost = SendOtpPost(
            scandDataViewModel.scannedNumber!!,
            EventApp.getUserdata(requireContext()).empNumber
        )
        // Observed with the view's lifecycle owner, so updates stop once the view is destroyed.
        sendOtpFragmentViewModel.sendUserOtp(sendOtpPost, EventApp.getUserdata(requireContext()).token)
            .observe(viewLifecycleOwner) { sendOtpResponse ->
                if (sendOtpResponse != null) {
                    dismissLoader()
                    // On status 1 the label shows "OTP sent to" plus the mobile number when the
                    // reply carries one, and falls back to the reply's message otherwise. Any
                    // other status only toasts the message.
                    if (sendOtpResponse.status == 1) {
                        requireView().findViewById<TextView>(R.id.tv_otp_sent_to).text =
                            sendOtpResponse.data?.mobNum?.let { "OTP sent to $it" } ?: sendOtpResponse.msg
                    } else {
                        Toast.makeText(requireContext(), sendOtpResponse.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
    }
}
