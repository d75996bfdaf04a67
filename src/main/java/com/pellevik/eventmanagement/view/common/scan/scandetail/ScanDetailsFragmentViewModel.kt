/*
 * Sends an attendance mark through Repository on a background coroutine and reports the result
 * through LiveData. markAttendance returns the LiveData at once, and the value arrives later.
 * Callers must therefore observe the returned object, not expect a result when the call returns.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.AttendancePost
import com.pellevik.eventmanagement.network.AttendanceResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanDetailsFragmentViewModel: ViewModel() {
    fun markAttendance(
        markAttendancePost: AttendancePost, token: String
    ): MutableLiveData<AttendanceResponse> {
        val markedAttendanceResponseLiveData = MutableLiveData<AttendanceResponse>()
        // The work runs on Dispatchers.IO in viewModelScope, so it is cancelled when this
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val markedAttendanceResponse = Repository.markAttendance(markAttendancePost, token)
            // A result of any other type is rebuilt as an AttendanceResponse with its status and
            // msg copied and null in the middle field, so observers always receive one type.
            if (markedAttendanceResponse is AttendanceResponse) {
                // postValue is required here because the coroutine is off the main thread, where
                // setValue cannot be called.
                markedAttendanceResponseLiveData.postValue(markedAttendanceResponse)
            } else {
                markedAttendanceResponseLiveData.postValue(
                    AttendanceResponse(
                        markedAttendanceResponse.status,
                        null, markedAttendanceResponse.msg
                    )
                )
            }

        }
        return markedAttendanceResponseLiveData
    }
}
