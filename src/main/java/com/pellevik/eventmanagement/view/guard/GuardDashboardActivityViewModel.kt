/*
 * Fetches scan details for a scan number on a background thread and exposes the result as
 * LiveData. Both branches post a CandidateScanDetailsResponse, so observers handle a single type
 * whether or not the repository returned one.
 */
package com.pellevik.eventmanagement.view.guard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GuardDashboardActivityViewModel : ViewModel() {

    val candidateScanDetailsResponse = MutableLiveData<CandidateScanDetailsResponse>()

    fun getCandidateScanDetails(scan_num: String, token: String) {

        // Runs on the IO dispatcher, so results must go through postValue; viewModelScope cancels
        // the request when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.fetchCandidateScanDetail(scan_num, "0", token)
            if (response is CandidateScanDetailsResponse) {
                candidateScanDetailsResponse.postValue(response)
            } else {
                // Keeps the status and message from the other response and leaves the middle field
                // null.
                candidateScanDetailsResponse.postValue(
                    CandidateScanDetailsResponse(
                        response.status, null, response.msg
                    )
                )
            }
        }
    }

}
