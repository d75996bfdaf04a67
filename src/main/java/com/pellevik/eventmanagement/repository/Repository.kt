/*
 * Wraps every ApiService call so that callers get a BaseResponse instead of an exception. Each
 * public suspend function picks a path from ApiEndpoints, adds the "Bearer " prefix to the
 * caller's token where the call takes one, starts the Deferred call on the shared retrofitService
 * and hands it to executeCall. executeCall awaits it, passes the Response to validateApiResponse,
 * and maps failures to fixed responses with status 0, while letting coroutine cancellation
 * through. Because the prefix is added here, callers pass the bare token.
 */
package com.pellevik.eventmanagement.repository

import com.pellevik.eventmanagement.enums.ApiEndpoints
import com.pellevik.eventmanagement.exceptions.NoInternetException
import com.pellevik.eventmanagement.network.AttendanceOtpPost
import com.pellevik.eventmanagement.network.AttendancePost
import com.pellevik.eventmanagement.network.BaseResponse
import com.pellevik.eventmanagement.network.DeleteInvitedUserPost
import com.pellevik.eventmanagement.network.IndividualScanCntPost
import com.pellevik.eventmanagement.network.LoginPost
import com.pellevik.eventmanagement.network.PasswordResetPost
import com.pellevik.eventmanagement.network.QRCodeInvitationPost
import com.pellevik.eventmanagement.network.ReShareQrCodePost
import com.pellevik.eventmanagement.network.ResendInvitationPost
import com.pellevik.eventmanagement.network.SendOtpPost
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.validateApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import retrofit2.Response
import java.net.UnknownHostException

object Repository {
    // Awaits the call and turns network failures into error responses
    private suspend fun executeCall(call: Deferred<Response<out BaseResponse>>): BaseResponse =
        try {
            // Exceptions thrown by await or by validateApiResponse both land in the catches below.
            validateApiResponse(call.await())
        } catch (ex: NoInternetException) {
            // A NoInternetException becomes NoInternetResponse with status 0 and the no-internet
            // message.
            NoInternetResponse()
        } catch (ex: UnknownHostException) {
            // A failed host name lookup maps to the server-unavailable response rather than the
            // no-internet one.
            ServerUnavailableResponse()
        } catch (ex: CancellationException) {
            // CancellationException is an Exception, so this clause must come before the generic
            // one; otherwise a cancelled coroutine would swallow its cancellation and return an
            // error response.
            throw ex
        } catch (ex: Exception) {
            // Anything else, such as a body that fails to parse or a socket timeout, becomes
            // UnexpectedErrorResponse; Throwables that are not Exceptions still propagate.
            UnexpectedErrorResponse()
        }

    /**
     * Sends no token, so this call can run before one exists; loginPost is forwarded unchanged.
     */
    suspend fun login(loginPost: LoginPost): BaseResponse {
        return executeCall(
            WebService.RetrofitAPI.retrofitService.loginAsync(
                ApiEndpoints.LOGIN.value,
                loginPost
            )
        )
    }

    suspend fun fetchCandidateScanDetail(
        scan_num: String,
        attendnce_scan_flg: String,
        token: String
    ): BaseResponse {
        // The token gets the prefix, e.g. abc123 is sent as "Bearer abc123"; scan_num and the flag
        // pass through as strings.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.candidateScanDetailsAsync(
                ApiEndpoints.FETCH_CANDIDATE_SCAN_DETAILS.value,
                scan_num,
                attendnce_scan_flg,
                "Bearer " + token
            )
        )
    }

    /**
     * Forwards sendOtpPost with the prefixed token; on network failure the caller gets one of the
     * fixed error responses instead of an exception.
     */
    suspend fun sendUserOTP(sendOtpPost: SendOtpPost,token: String): BaseResponse {
        return executeCall(
            WebService.RetrofitAPI.retrofitService.sendOTPAsync(
                ApiEndpoints.SEND_OTP.value,
                sendOtpPost,
                "Bearer " + token
            )
        )
    }


    /**
     * Shares the MARK_ATTENDANCE path with markAttendance; only the service method and the body
     * type, AttendanceOtpPost here, differ.
     */
    suspend fun markAttendanceWithOTP(attendanceOtpPost: AttendanceOtpPost, token: String): BaseResponse {
        return executeCall(
            WebService.RetrofitAPI.retrofitService.markAttendanceWithOtpAsync(
                ApiEndpoints.MARK_ATTENDANCE.value,
                attendanceOtpPost,
                "Bearer " + token
            )
        )
    }

    /**
     * Same path as markAttendanceWithOTP, but sent through markAttendanceAsync with an
     * AttendancePost body.
     */
    suspend fun markAttendance(attendancePost: AttendancePost, token: String): BaseResponse {
        return executeCall(
            WebService.RetrofitAPI.retrofitService.markAttendanceAsync(
                ApiEndpoints.MARK_ATTENDANCE.value,
                attendancePost,
                "Bearer " + token
            )
        )
    }


    /**
     * emp_id goes to listOfEventsAsync unchanged; no check for an empty id is made here.
     */
    suspend fun myEvents(emp_id: String, token: String): BaseResponse {
        return executeCall(
            WebService.RetrofitAPI.retrofitService.listOfEventsAsync(
                ApiEndpoints.LIST_OF_EVENTS.value,
                emp_id,
                "Bearer " + token
            )
        )
    }


    suspend fun fetchInvitee(
        hashMap: HashMap<String, String>,
        token: String
    ): BaseResponse {
        // The map's entries reach fetchInviteeAsync as given, so the caller decides which keys are
        // sent.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.fetchInviteeAsync(
                ApiEndpoints.FETCH_REGISTERED_INVITEE_LIST.value,
                hashMap,
                "Bearer " + token
            )
        )
    }


    suspend fun sendInvite(
        token: String,
        sendInvitePost: HashMap<String, Any>
    ): BaseResponse {
        // Here the prefixed token comes before the body, matching sendInviteAsync's parameter
        // order; map values may be of any type.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.sendInviteAsync(
                ApiEndpoints.SEND_INVITATION.value,
                "Bearer " + token,
                sendInvitePost
            )
        )
    }



    suspend fun getScanList(
        token: String,
        shareId: Int,
        date: String
    ): BaseResponse {
        // shareId and date are passed without formatting, so date must already be in the form the
        // endpoint expects.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getScanListAsync(
                ApiEndpoints.SCAN_LIST.value,
                "Bearer "+ token,
                shareId,
                date
            )
        )
    }



    suspend fun getUserAttendance(
        token: String,
        queryParams: HashMap<String,String>
    ): BaseResponse {
        // queryParams are handed over unchanged after the prefixed token.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getUserAttendanceAsync(
                ApiEndpoints.GET_ATTENDANCE.value,
                "Bearer "+ token,
                queryParams
            )
        )
    }


    suspend fun getEventMgrScanCntHistory(
        taskId:Int,
        token: String
    ): BaseResponse{
        // taskId is converted to a string before sending, e.g. 42 becomes "42".
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getEventMgrScanCntHistoryAsync(
                ApiEndpoints.GET_EVENT_MGR_SCAN_HISTORY.value,
                taskId.toString(),
                "Bearer " + token
            )
        )
    }


    suspend fun setIndividualScanCnt(
        individualScanCntPost: IndividualScanCntPost,
        token: String
    ): BaseResponse {
        // Forwards individualScanCntPost with the prefixed token to SET_INDIVIDUAL_SCAN_COUNT.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.setIndividualScanCntAsync(
                ApiEndpoints.SET_INDIVIDUAL_SCAN_COUNT.value,
                individualScanCntPost,
                "Bearer " + token
            )
        )
    }


    suspend fun getEventListByAttendance(
        hashMap: HashMap<String,String>,
        token: String
    ): BaseResponse {
        // The map goes to getEventListByAttendanceAsync as given, with the prefixed token after
        // it.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getEventListByAttendanceAsync(
                ApiEndpoints.GET_EVENT_LIST_BY_ATTENDANCE.value,
                hashMap,
                "Bearer " + token
            )
        )
    }


    suspend fun getEventAttendanceListGuard(
        hashMap: HashMap<String,String>,
        token: String
    ): BaseResponse {
        // Same shape as getEventListByAttendance, but against GET_EVENT_ATTENDANCE_LIST_GUARD.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getEventAttendanceListGuardAsync(
                ApiEndpoints.GET_EVENT_ATTENDANCE_LIST_GUARD.value,
                hashMap,
                "Bearer " + token
            )
        )
    }

    suspend fun resendInvitation(
        resendInvitationPost: ResendInvitationPost,
        token: String
    ): BaseResponse{
        // Forwards resendInvitationPost with the prefixed token.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.resendInvitationAsync(
                ApiEndpoints.RESEND_INVITATION.value,
                resendInvitationPost,
                "Bearer " + token
            )
        )
    }


    suspend fun reShareQrCode(
        reShareQrCodePost: ReShareQrCodePost,
        token: String
    ): BaseResponse{
        // Forwards reShareQrCodePost with the prefixed token to RE_SHARE_QR_CODE.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.reShareQrCodeAsync(
                ApiEndpoints.RE_SHARE_QR_CODE.value,
                reShareQrCodePost,
                "Bearer " + token
            )
        )
    }



    suspend fun generateQRGenericCode(
        shareId: String,
        token: String
    ): BaseResponse{
        // shareId is a String here, unlike the Int that getScanList takes, and is sent unchanged.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.generateQRGenericCodeAsync(
                ApiEndpoints.GENERATE_QR_GENERIC_CODE.value,
                shareId,
                "Bearer " + token
            )
        )
    }


    suspend fun getEventDetails(
        event_id: String,
        token: String
    ): BaseResponse {
        // event_id is sent as given, followed by the prefixed token.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getEventDetailsAsync(
                ApiEndpoints.GET_EVENT_DETAILS.value,
                event_id, "Bearer " + token
            )
        )
    }


    suspend fun getForceUpdateStatus(): BaseResponse{
        // Takes no token or arguments besides the path, so it can run without a session.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getForceUpdateStatusAsync(
                ApiEndpoints.FORCE_UPDATE_NEW.value
            )
        )
    }


    suspend fun getQRCodeInvitation(
        qrCodeInvitationPost: QRCodeInvitationPost,
        token: String
    ): BaseResponse{
        // Forwards qrCodeInvitationPost with the prefixed token.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.getQRCodeInvitationAsync(
                ApiEndpoints.GET_QR_CODE_INVITATION.value,
                qrCodeInvitationPost,
                "Bearer " + token
            )
        )
    }

    suspend fun doPasswordReset(
        passwordResetPost: PasswordResetPost
    ): BaseResponse{
        // Like login, this sends no token, so it works without a session.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.doPasswordResetAsync(
                ApiEndpoints.PUT_PASSWORD_RESET.value,
                passwordResetPost
            )
        )
    }


    suspend fun doDeleteInvitedUser(
        deleteInvitedUserPost: DeleteInvitedUserPost,
        token: String
    ): BaseResponse{
        // Forwards deleteInvitedUserPost with the prefixed token to DELETE_INVITED_USER.
        return executeCall(
            WebService.RetrofitAPI.retrofitService.doDeleteInvitedUserAsync(
                ApiEndpoints.DELETE_INVITED_USER.value,
                deleteInvitedUserPost,
                "Bearer " + token
            )
        )
    }
}
