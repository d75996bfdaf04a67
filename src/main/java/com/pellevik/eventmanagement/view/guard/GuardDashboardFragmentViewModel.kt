/*
 * Fetches guard dashboard data on the IO dispatcher and hands the results to the UI through
 * LiveData. The event list goes to one long-lived LiveData that observers keep watching across
 * calls. Each candidate scan lookup creates and returns its own LiveData. In both methods, a
 * repository result of the expected response type is posted as is. Any other result becomes that
 * response type with null data, keeping its status and message.
 */
package com.pellevik.eventmanagement.view.guard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse
import com.pellevik.eventmanagement.network.EventListByAttendanceResponse
import com.pellevik.eventmanagement.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GuardDashboardFragmentViewModel : ViewModel() {

    /**
     * Every call to getEventListByAttendance posts a new value here, so observers see each reload.
     */
    val eventListByAttendanceResponse = MutableLiveData<EventListByAttendanceResponse>()

    fun getEventListByAttendance(emp_id: String, date: String, token: String) {
        // postValue is used below because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // The request map has two keys, emp_id and date, and both values are passed through
            // unchanged.
            val mapOfHit = hashMapOf<String, String>()
            mapOfHit.apply {
                this["emp_id"] = emp_id
                this["date"] = date
            }
            val result = Repository.getEventListByAttendance(mapOfHit, token)
            if (result is EventListByAttendanceResponse)
                eventListByAttendanceResponse.postValue(result)
            else
                eventListByAttendanceResponse.postValue(
                    EventListByAttendanceResponse(
                        result.status,
                        null,
                        result.msg
                    )
                )
        }
    }

    fun getCandidateScanDetails(
        scan_num: String,
        token: String
    ): MutableLiveData<CandidateScanDetailsResponse> {
        val candidateScanDetails = MutableLiveData<CandidateScanDetailsResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            // The second argument is always the fixed string "0" here.
            val result =
                Repository.fetchCandidateScanDetail(scan_num, "0", token)
            if (result is CandidateScanDetailsResponse) candidateScanDetails.postValue(result)
            else candidateScanDetails.postValue(
                CandidateScanDetailsResponse(
                    result.status,
                    null,
                    result.msg
                )
            )
        }
        // Returned before the fetch finishes, so the caller must observe it to get the result.
        // Each call yields a new instance.
        return candidateScanDetails
    }

}
