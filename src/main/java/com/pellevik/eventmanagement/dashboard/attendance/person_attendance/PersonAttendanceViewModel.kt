/*
 * Loads a task's attendance for a date off the main thread and exposes it as LiveData;
 * getAttendance returns at once, the value is posted later, and it is always a
 * UserAttendanceResponse.
 */
package com.pellevik.eventmanagement.dashboard.attendance.person_attendance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.BaseResponse
import com.pellevik.eventmanagement.network.UserAttendanceResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonAttendanceViewModel : ViewModel() {

    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var personAttendanceAdapter: PersonAttendanceAdapter

    fun getAttendance(
        token: String,
        tsk_id: Int,
        date: String
    ): MutableLiveData<UserAttendanceResponse> {
        // Each call makes a new LiveData, so callers must observe the one it returns.
        val user_attendance_response = MutableLiveData<UserAttendanceResponse>()

        val userAttendanceApi: HashMap<String, String> = HashMap()
        userAttendanceApi["tsk_id"] = tsk_id.toString()
        userAttendanceApi["date"] = date
        userAttendanceApi["filterFlg"] = "1"

        // viewModelScope cancels the request when the ViewModel is cleared, and postValue is
        // needed because this runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val responseAttendance: BaseResponse =
                Repository.getUserAttendance(
                    token,
                    userAttendanceApi
                )

            if (responseAttendance is UserAttendanceResponse) {
                user_attendance_response.postValue(responseAttendance)
            } else {
                // Any other response keeps its status and msg, with null data.
                user_attendance_response.postValue(
                    UserAttendanceResponse(
                        responseAttendance.status,
                        null,
                        responseAttendance.msg
                    )
                )
            }
        }
        return user_attendance_response
    }
}
