/*
 * Fetches a task's scan-count history and sends individual scan counts through Repository on the
 * IO dispatcher, publishing each result to its own LiveData. Work runs in viewModelScope, so it is
 * cancelled when the ViewModel is cleared, and results are sent with postValue because they arrive
 * off the main thread. When the repository returns some other type, a new object of the expected
 * type is built from its status and msg with null in the middle field, so observers always receive
 * the expected type.
 */
package com.pellevik.eventmanagement.dashboard.addentries

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.EventMgrScanCntHistoryResponse
import com.pellevik.eventmanagement.network.IndividualScanCntPost
import com.pellevik.eventmanagement.network.IndividualScanCntResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddEntriesViewModel: ViewModel() {

    val eventMgrScanCntHistoryResponse: MutableLiveData<EventMgrScanCntHistoryResponse> = MutableLiveData()
    val individualScanCntResponse : MutableLiveData<IndividualScanCntResponse> = MutableLiveData()

    /**
     * Must be assigned from outside before it is read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addEntriesAdapter: AddEntriesAdapter

    fun fetchEventMgrScanCntHistory(taskId: Int, token: String){
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.getEventMgrScanCntHistory(taskId, token)
            if(response is EventMgrScanCntHistoryResponse)
                eventMgrScanCntHistoryResponse.postValue(response)
            else
                eventMgrScanCntHistoryResponse.postValue(
                    EventMgrScanCntHistoryResponse(
                        response.status,
                        null,
                        response.msg
                    )
                )
        }
    }

    fun setScanEntries(individualScanCntPost: IndividualScanCntPost, token: String){
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.setIndividualScanCnt(individualScanCntPost, token)
            // Any other response type is rewrapped below so that the status and msg still reach
            // observers.
            if(response is IndividualScanCntResponse)
                individualScanCntResponse.postValue(response)
            else
                individualScanCntResponse.postValue(
                    IndividualScanCntResponse(
                        response.status,
                        null,
                        response.msg
                    )
                )
        }
    }
}
