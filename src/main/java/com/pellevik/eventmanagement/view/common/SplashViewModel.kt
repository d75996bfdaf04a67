/*
 * Exposes the server's force-update answer as LiveData, fetched on an IO coroutine tied to the
 * ViewModel's lifetime.
 */
package com.pellevik.eventmanagement.view.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.ForceUpdateResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashViewModel : ViewModel() {

    // Every read asks the server again, so a retry gets a fresh answer
    val forceUpdateStatus: LiveData<ForceUpdateResponse>
        get() {
            val status = MutableLiveData<ForceUpdateResponse>()
            viewModelScope.launch(Dispatchers.IO) {
                val result = Repository.getForceUpdateStatus()
                // Error results become a ForceUpdateResponse with null data, so observers get one
                // type and check status and msg; postValue is needed because this runs off the
                // main thread.
                if (result is ForceUpdateResponse) status.postValue(result)
                else status.postValue(ForceUpdateResponse(result.status, null, result.msg))
            }
            return status
        }
}
