/*
 * Wraps the two OTP network calls, sending an OTP and marking attendance with one, so the screen
 * can observe their outcome. Each method returns a fresh LiveData at once and runs the Repository
 * call on the IO dispatcher inside viewModelScope, which cancels it when the ViewModel is cleared.
 * The result is posted later.
 */
package com.pellevik.eventmanagement.view.common.scan.otp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pellevik.eventmanagement.network.AttendanceOtpPost
import com.pellevik.eventmanagement.network.AttendanceResponse
import com.pellevik.eventmanagement.network.SendOtpPost
import com.pellevik.eventmanagement.network.SendOtpResponse
import com.pellevik.eventmanagement.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendOtpFragmentViewModel : ViewModel() {
    fun sendUserOtp(sendOtpPost: SendOtpPost, token: String): MutableLiveData<SendOtpResponse> {
        val responseData = MutableLiveData<SendOtpResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.sendUserOTP(sendOtpPost, token)
            if(response is SendOtpResponse){
                // postValue is used because this runs on a background thread; observers receive
                // the value on the main thread.
                responseData.postValue(response)
            } else {
                // Any other result is reshaped into a SendOtpResponse keeping only status and msg,
                // with null in the middle field, so observers get one type.
                responseData.postValue(SendOtpResponse(response.status, null, response.msg))
            }

        }
        return responseData
    }

    fun markAttendanceWithOtp(attendanceOtpPost: AttendanceOtpPost, token: String): MutableLiveData<AttendanceResponse> {
        val responseData = MutableLiveData<AttendanceResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.markAttendanceWithOTP(attendanceOtpPost, token)
            if(response is AttendanceResponse){
                responseData.postValue(response)
            } else {
                // Same reshaping as in sendUserOtp: a non-AttendanceResponse result keeps only its
                // status and msg.
                responseData.postValue(AttendanceResponse(response.status, null, response.msg))
            }
        }
        return responseData
    }
}
