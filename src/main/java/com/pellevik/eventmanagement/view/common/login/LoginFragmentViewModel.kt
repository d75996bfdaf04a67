/*
 * Runs a login request on an IO coroutine and hands the result back through a fresh LiveData made
 * for each call. Callers must observe that LiveData, because its value arrives later through
 * postValue. When the status is 1, the untyped payload is unpacked field by field into LoginData
 * and stored through EventApp.saveUserData.
 */
package com.pellevik.eventmanagement.view.common.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.internal.LinkedTreeMap
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.network.LoginData
import com.pellevik.eventmanagement.network.LoginPost
import com.pellevik.eventmanagement.network.LoginResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class LoginFragmentViewModel : ViewModel() {

    fun doLogin(loginPost: LoginPost): MutableLiveData<LoginResponse> {
        val ld = MutableLiveData<LoginResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            val loginResponse = Repository.login(loginPost)
            // When the repository result is not a LoginResponse, the else branch copies its
            // status, data and msg into a new one, so observers always receive this type.
            if (loginResponse is LoginResponse) {
                // The response is posted before the user is stored, so an observer may run before
                // saving finishes.
                ld.postValue(loginResponse)
                if (loginResponse.status == 1) {
                    // Gson turns an untyped JSON object into a LinkedTreeMap. The non-null casts
                    // below need each of those keys present with that type, but photoUrl and
                    // is_admin may be missing.
                    val linkedTreeMap: LinkedTreeMap<String, Any> =
                        loginResponse.data as LinkedTreeMap<String, Any>
                    val loginData = LoginData(
                        linkedTreeMap["email"] as String,
                        linkedTreeMap["emp_firstname"] as String,
                        linkedTreeMap["emp_lastname"] as String,
                        (linkedTreeMap["emp_number"] as Double).roundToInt(),
                        linkedTreeMap["emp_other_id"] as String,
                        linkedTreeMap["only_scan"] as String,
                        linkedTreeMap["token"] as String,
                        linkedTreeMap["photoUrl"] as String?,
                        linkedTreeMap["is_admin"] as Boolean?
                    )
                    saveLoggedInUser(loginData)
                }
            } else {
                ld.postValue(LoginResponse(loginResponse.status, loginResponse.data, loginResponse.msg))
            }
        }
        // This returns at once, and the LiveData stays empty until the coroutine posts a value.
        return ld
    }

    private fun saveLoggedInUser(loginData: LoginData) {

        EventApp.saveUserData(loginData)
    }

    /**
     * This does the same unpacking as doLogin, but only when the response and its data are
     * non-null and the status is 1.
     */
    private fun saveUserData(loginResponse: LoginResponse?) {
        if (loginResponse != null && loginResponse.data != null && loginResponse.status == 1) {
            val linkedTreeMap: LinkedTreeMap<String, Any> =
                loginResponse.data as LinkedTreeMap<String, Any>
            val loginData = LoginData(
                linkedTreeMap["email"] as String,
                linkedTreeMap["emp_firstname"] as String,
                linkedTreeMap["emp_lastname"] as String,
                (linkedTreeMap["emp_number"] as Double).roundToInt(),
                linkedTreeMap["emp_other_id"] as String,
                linkedTreeMap["only_scan"] as String,
                linkedTreeMap["token"] as String,
                linkedTreeMap["photoUrl"] as String?,
                linkedTreeMap["is_admin"] as Boolean?
            )
            saveLoggedInUser(loginData)
        }

    }
}
