/*
 * Sends a resend-invitation request through Repository and posts the outcome to a LiveData, so
 * that observers receive a ResendInvitationResponse on both branches, even when the call returned
 * some other type.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import androidx.lifecycle.MutableLiveData

import com.pellevik.eventmanagement.network.ResendInvitationPost
import com.pellevik.eventmanagement.network.ResendInvitationResponse
import com.pellevik.eventmanagement.repository.Repository

import kotlinx.coroutines.CoroutineScope

internal class ResendInvitationTask(
    private val post: ResendInvitationPost, private val token: String,
    private val resendInvitationResponse: MutableLiveData<ResendInvitationResponse>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val response = Repository.resendInvitation(post, token)

        if (response is ResendInvitationResponse) {
            resendInvitationResponse.postValue(response)
        } else {
            // Any other result keeps only its status and msg, with null data, so one observer can
            // handle success and failure.
            resendInvitationResponse.postValue(ResendInvitationResponse(response.status, null, response.msg))
        }
    }
}
