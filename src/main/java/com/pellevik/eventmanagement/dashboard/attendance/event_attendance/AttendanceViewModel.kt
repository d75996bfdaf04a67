/*
 * Loads a scan list for a share id and date on a background thread and hands it to the UI as
 * LiveData. Every call creates a new LiveData and starts a new coroutine tied to the ViewModel's
 * lifetime.
 */
package com.pellevik.eventmanagement.dashboard.attendance.event_attendance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.ScanListResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AttendanceViewModel : ViewModel(){

    fun fetchScanList(token: String, shareId: Int, formattedDate: String): MutableLiveData<ScanListResponse> {
        val result = MutableLiveData<ScanListResponse>()

        // The code uses postValue because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.getScanList(token, shareId, formattedDate)

            when (response) {
                is ScanListResponse -> {
                    result.postValue(response)
                }

                else -> {
                    // Any other response is rebuilt as a ScanListResponse with its status and
                    // message, so observers always receive one type.
                    result.postValue(ScanListResponse(response.status, null, response.msg))
                }
            }
        }

        // The LiveData is returned while it is still empty, and observers get the value once the
        // coroutine posts it.
        return result
    }
}
