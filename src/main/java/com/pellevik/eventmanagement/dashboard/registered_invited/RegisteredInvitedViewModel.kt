/*
 * Runs the network calls behind a screen of registered and invited users: fetching invitees,
 * sending, resending and deleting invitations, and getting or re-sharing QR codes. Each public
 * method makes a new MutableLiveData, starts a coroutine on Dispatchers.IO in viewModelScope, and
 * returns that LiveData at once, before any result exists. The caller must observe the returned
 * object, and each call yields a separate one, so an earlier observer never sees a later call's
 * result. Clearing the ViewModel cancels pending work, and then nothing is posted.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellevik.eventmanagement.network.DeleteInvitedUserPost
import com.pellevik.eventmanagement.network.DeleteInvitedUserResponse
import com.pellevik.eventmanagement.network.FetchInviteeResponse
import com.pellevik.eventmanagement.network.QRCodeInvitationPost
import com.pellevik.eventmanagement.network.QRCodeInvitationResponse
import com.pellevik.eventmanagement.network.ReShareQrCodePost
import com.pellevik.eventmanagement.network.ReShareQrCodeResponse
import com.pellevik.eventmanagement.network.ResendInvitationPost
import com.pellevik.eventmanagement.network.ResendInvitationResponse
import com.pellevik.eventmanagement.network.SendInviteResponse
import com.pellevik.eventmanagement.repository.Repository
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisteredInvitedViewModel : ViewModel() {

    /**
     * Delegates.notNull makes reading this before it is set throw IllegalStateException, and the
     * same holds for taskFormId.
     */
    var shareId by Delegates.notNull<Int>()
    var taskFormId by Delegates.notNull<Int>()
    /**
     * Both lateinit strings throw UninitializedPropertyAccessException if read before they are
     * assigned.
     */
    lateinit var eventName: String
    lateinit var title: String

    /**
     * hashMap and token are passed to Repository.fetchInvitee unchanged.
     */
    fun getInvitees(hashMap: HashMap<String, String>,token: String) : MutableLiveData<FetchInviteeResponse> {
        val result = MutableLiveData<FetchInviteeResponse>()

        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.fetchInvitee(hashMap,token)

            // The repository can return another response type; its status and msg are then copied
            // into a FetchInviteeResponse with null as the second argument, so observers always
            // receive this type.
            if(response is FetchInviteeResponse) {
                // postValue is used because this runs on an IO thread, where setValue is not
                // allowed.
                result.postValue(response)
            } else {
                result.postValue(FetchInviteeResponse(response.status,null,response.msg))
            }
        }

        return result
    }

    /**
     * The shareId parameter shadows the property of the same name, and the map below uses the
     * parameter, not the property.
     */
    fun onInviteClicked(username: String,email: String,entriesNo: Int, shareId: Int,userId: Int,token: String) : MutableLiveData<SendInviteResponse> {

        val result = MutableLiveData<SendInviteResponse>()

        // These keys are the field names sent with the request, so their spelling must stay
        // exactly as written.
        val map = HashMap<String, Any>()
        map.put("name", username)
        map.put("email", email)
        map.put("share_id", shareId)
        map.put("allowed_scan_count", entriesNo)
        map.put("loggd_usr_id", userId)

        viewModelScope.launch(Dispatchers.IO) {
            val response = Repository.sendInvite(token,map)

            if(response is SendInviteResponse) {
                result.postValue(response)
            } else {
                result.postValue(SendInviteResponse(response.status,null,response.msg))
            }
        }

        return result
    }

    fun resendInvitation(resendInvitationPost: ResendInvitationPost,token: String) : MutableLiveData<ResendInvitationResponse> {

        val result = MutableLiveData<ResendInvitationResponse>()

        // The coroutine body is a ResendInvitationTask built from the post, the token and the
        // LiveData, which it is handed to post into.
        viewModelScope.launch(Dispatchers.IO, block = ResendInvitationTask(resendInvitationPost, token, result))

        return result
    }

    fun reShareQrCode(reShareQrCodePost: ReShareQrCodePost,token: String): MutableLiveData<ReShareQrCodeResponse> {
        val result = MutableLiveData<ReShareQrCodeResponse>()

        // As in resendInvitation, the coroutine block is an object that receives the LiveData to
        // post into.
        viewModelScope.launch(Dispatchers.IO, block = ReShareQrCodeTask(reShareQrCodePost, token, result))

        return result
    }

    fun getQRCodeInvitation(qrCodeInvitationPost: QRCodeInvitationPost, token: String) : MutableLiveData<QRCodeInvitationResponse> {
        val result = MutableLiveData<QRCodeInvitationResponse>()

        viewModelScope.launch (Dispatchers.IO) {
            val response = Repository.getQRCodeInvitation(qrCodeInvitationPost,token)

            if(response is QRCodeInvitationResponse) {
                result.postValue(response)
            } else {
                // Same fallback as in getInvitees: status and msg are kept and the second field is
                // null.
                result.postValue(QRCodeInvitationResponse(response.status,null,response.msg))
            }
        }

        return result
    }

    fun doDeleteInvitedUser(deleteInvitedUserPost: DeleteInvitedUserPost,token: String) : MutableLiveData<DeleteInvitedUserResponse> {
        val result = MutableLiveData<DeleteInvitedUserResponse>()

        viewModelScope.launch (Dispatchers.IO) {
            val response = Repository.doDeleteInvitedUser(deleteInvitedUserPost,token)

            // A response of any other type is wrapped into a DeleteInvitedUserResponse in the same
            // way.
            if(response is DeleteInvitedUserResponse) {
                result.postValue(response)
            } else {
                result.postValue(DeleteInvitedUserResponse(response.status,null,response.msg))
            }
        }

        return result
    }

}
