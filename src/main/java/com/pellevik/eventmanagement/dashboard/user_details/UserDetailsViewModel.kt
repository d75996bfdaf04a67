/*
 * Fetches candidate scan details from Repository on the IO dispatcher and exposes the result as
 * LiveData. Any result that is not a CandidateScanDetailsResponse is reduced to its status and
 * message, with null data.
 */
package com.pellevik.eventmanagement.dashboard.user_details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserDetailsViewModel : ViewModel() {


    /**
     * postValue is used because the value is set from a background coroutine. The repository call
     * also receives a fixed "1" alongside the scan id and token.
     */
    fun getCandidateDetails(
        scan_num: String,
        token: String
    ): MutableLiveData<CandidateScanDetailsResponse> {
        val candidateScanDetailsResponse = MutableLiveData<CandidateScanDetailsResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            val candidateDetailsResponse = Repository.fetchCandidateScanDetail(scan_num, "1", token)
            if (candidateDetailsResponse is CandidateScanDetailsResponse) {
                candidateScanDetailsResponse.postValue(candidateDetailsResponse)
            } else {
                candidateScanDetailsResponse.postValue(
                    CandidateScanDetailsResponse(
                        candidateDetailsResponse.status, null,
                        candidateDetailsResponse.msg
                    )
                )
            }

        }
        // The LiveData is returned at once and stays empty until the coroutine posts a value.
        return candidateScanDetailsResponse
    }
}
