/*
 * Sends a QR-code re-share request through Repository and publishes the outcome to a LiveData, so
 * that observers receive a ReShareQrCodeResponse whether or not the call returned one.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import androidx.lifecycle.MutableLiveData

import com.pellevik.eventmanagement.network.ReShareQrCodePost
import com.pellevik.eventmanagement.network.ReShareQrCodeResponse
import com.pellevik.eventmanagement.repository.Repository

import kotlinx.coroutines.CoroutineScope

internal class ReShareQrCodeTask(
    private val post: ReShareQrCodePost, private val token: String,
    private val reShareQrCodeResponse: MutableLiveData<ReShareQrCodeResponse>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val response = Repository.reShareQrCode(post, token)

        if (response is ReShareQrCodeResponse) {
            reShareQrCodeResponse.postValue(response)
        } else {
            // Any other result is wrapped with its status and msg and no data, so observers read
            // failures through the same type.
            reShareQrCodeResponse.postValue(ReShareQrCodeResponse(response.status, null, response.msg))
        }
    }
}
