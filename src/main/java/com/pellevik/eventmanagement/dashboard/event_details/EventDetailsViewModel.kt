/*
 * Loads one event's details on a background coroutine and publishes the outcome through a
 * LiveData. Observers always receive an EventDetailsResponse, whether the repository call
 * succeeded or not.
 */
package com.pellevik.eventmanagement.dashboard.event_details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.EventDetailsResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventDetailsViewModel : ViewModel() {

    val eventDetailsResponse = MutableLiveData<EventDetailsResponse>()

    fun getEventDetails(event_id: String, token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val eventDetails = Repository.getEventDetails(event_id, token)
            // Any other result type is rewrapped with null data, keeping its status and msg, so
            // observers handle a single type.
            if (eventDetails is EventDetailsResponse) {
                // Uses postValue because this runs on the IO dispatcher, and setValue may only be
                // called on the main thread.
                eventDetailsResponse.postValue(eventDetails)
            } else {
                eventDetailsResponse.postValue(
                    EventDetailsResponse(
                        eventDetails.status,
                        null,
                        eventDetails.msg
                    )
                )
            }

        }
    }

}
