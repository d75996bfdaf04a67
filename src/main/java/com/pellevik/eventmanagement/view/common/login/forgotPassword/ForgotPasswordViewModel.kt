/*
 * Sends a password-reset request on an IO coroutine and posts the result into a LiveData returned
 * to the caller at once.
 */
package com.pellevik.eventmanagement.view.common.login.forgotPassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.PasswordResetPost
import com.pellevik.eventmanagement.network.PasswordResetResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotPasswordViewModel : ViewModel() {
    fun doPasswordReset(passwordResetPost: PasswordResetPost): MutableLiveData<PasswordResetResponse> {
        val ld = MutableLiveData<PasswordResetResponse>()
        viewModelScope.launch(Dispatchers.IO) {
            val passwordResetResponse = Repository.doPasswordReset(passwordResetPost)
            // A result of the expected type is passed through unchanged.
            if (passwordResetResponse is PasswordResetResponse) {
                ld.postValue(passwordResetResponse)
            } else {
                // Any other result is re-wrapped with only its status and msg, and the data is
                // dropped as null.
                ld.postValue(PasswordResetResponse(
                    passwordResetResponse.status, null, passwordResetResponse.msg
                ))
            }
        }
        return ld
    }
}
