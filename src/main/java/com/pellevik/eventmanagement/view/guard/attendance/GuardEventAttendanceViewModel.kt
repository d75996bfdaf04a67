/*
 * Loads the guard's attendance list for one event and date and publishes the reply through one
 * LiveData that outlives configuration changes. The screen observes
 * getEventAttendanceListGuardResponse and then calls getEventAttendanceListGuard; each call posts
 * exactly one new value, success or error.
 */
package com.pellevik.eventmanagement.view.guard.attendance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pellevik.eventmanagement.network.EventAttendanceListGuardResponse
import com.pellevik.eventmanagement.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GuardEventAttendanceViewModel : ViewModel() {

    /**
     * Nothing in this class reads or sets this; the ViewModel only keeps it across configuration
     * changes.
     */
    var guardEventAttendanceAdapter: GuardEventAttendanceAdapter? = null

    private val eventAttendanceListGuardResponse = MutableLiveData<EventAttendanceListGuardResponse>()

    fun getEventAttendanceListGuardResponse(): MutableLiveData<EventAttendanceListGuardResponse> =
        eventAttendanceListGuardResponse

    fun getEventAttendanceListGuard(event_id: Int, date: String, token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val mapOfHit = hashMapOf<String, String>()
            mapOfHit.apply {
                this["event_id"] = event_id.toString()
                this["date"] = date
            }
            val result = Repository.getEventAttendanceListGuard(mapOfHit, token)
            // Any other BaseResponse becomes a list response with null data and the error's status
            // and msg, so observers must check data for null.
            if (result is EventAttendanceListGuardResponse)
                eventAttendanceListGuardResponse.postValue(result)
            else
                eventAttendanceListGuardResponse.postValue(
                    EventAttendanceListGuardResponse(
                        result.status,
                        null,
                        result.msg
                    )
                )
        }
    }
}
