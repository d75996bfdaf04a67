/*
 * Sends an attendance mark to Repository on a background coroutine and returns a LiveData that
 * gets one value when the call ends. Each call makes a new LiveData, so callers observe the one
 * they receive.
 */
package com.pellevik.eventmanagement.view.common.scan.checkincheckout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pellevik.eventmanagement.network.AttendancePost
import com.pellevik.eventmanagement.network.AttendanceResponse
import com.pellevik.eventmanagement.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckInCheckOutViewModel : ViewModel() {
    fun markAttendance(attendancePost: AttendancePost, token: String): MutableLiveData<AttendanceResponse> {
        val response = MutableLiveData<AttendanceResponse>()
        // The block runs on Dispatchers.IO, off the main thread, so results go out with postValue
        // rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val inputResponse = Repository.markAttendance(attendancePost, token)
            // Any other result type is rebuilt as an AttendanceResponse with its status and msg
            // and null data, so observers get one type.
            if (inputResponse is AttendanceResponse) response.postValue(inputResponse)
            else response.postValue(
                AttendanceResponse(
                    status = inputResponse.status,
                    msg = inputResponse.msg,
                    data = null
                )
            )
        }
        // Returned before the request finishes.
        return response
    }
}
