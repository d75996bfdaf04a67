/*
 * Loads the user's events and generic QR codes through Repository on the IO dispatcher and
 * publishes them as LiveData. All event loads share one listOfEventsResponse, so each load
 * replaces the last one, while each QR request gets its own new LiveData. Any other response type
 * is rewrapped as the expected type, keeping its status and msg with null data.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.GenerateQRGenericCodeResponse
import com.pellevik.eventmanagement.network.ListOfEventsResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyEventsViewModel : ViewModel() {
    val listOfEventsResponse : MutableLiveData<ListOfEventsResponse> = MutableLiveData()

    /**
     * With [softFetch] = true,
     * It Will Not Do Server Call If [listOfEventsResponse] Data already Exists.
     * */
    fun getMyEvents(softFetch: Boolean, emp_id: String, token : String) {
        if (softFetch) {
            // A soft fetch is skipped once any value has been posted, including a wrapped error. A
            // fetch still in flight has posted nothing yet, so a second soft call starts another
            // fetch.
            if (listOfEventsResponse.value == null)
                fetchMyEvents(emp_id, token)
        }else{
            fetchMyEvents(emp_id, token)
        }
    }

    private fun fetchMyEvents(emp_id: String, token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.myEvents(emp_id, token)
            if (response is ListOfEventsResponse)
                // postValue is required here because this coroutine runs off the main thread.
                listOfEventsResponse.postValue(response)
            else
                listOfEventsResponse.postValue(ListOfEventsResponse(response.status, null, response.msg))
        }
    }

    fun getQRGenericCode(shareId: String, token: String): MutableLiveData<GenerateQRGenericCodeResponse> {
        // The returned LiveData stays empty until the coroutine posts to it, so callers must
        // observe it rather than read it at once.
        val qrGenericCodeResponse : MutableLiveData<GenerateQRGenericCodeResponse> = MutableLiveData()
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.generateQRGenericCode(shareId, token)
            if (response is GenerateQRGenericCodeResponse)
                qrGenericCodeResponse.postValue(response)
            else
                qrGenericCodeResponse.postValue(GenerateQRGenericCodeResponse(response.status, null, response.msg))
        }
        return qrGenericCodeResponse
    }
}
