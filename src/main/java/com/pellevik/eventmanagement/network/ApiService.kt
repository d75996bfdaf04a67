/*
 * Declares the Retrofit interface for the app's REST calls. Every method takes the full endpoint
 * through @Url instead of a fixed path, and returns Deferred<Response<T>>, so a non-2xx reply
 * still completes normally and its error body reaches validateApiResponse instead of throwing.
 * Authenticated calls pass the token as the raw Authorization header value; loginAsync,
 * getForceUpdateStatusAsync and doPasswordResetAsync send none. Deferred return types need a
 * coroutine call adapter on the Retrofit builder.
 */
package com.pellevik.eventmanagement.network

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    @POST
    fun loginAsync(
        @Url url: String,
        @Body loginPost: LoginPost
    ): Deferred<Response<LoginResponse>>

    /**
     * The scan number and flag go out as query strings, URL-encoded by Retrofit.
     */
    @GET
    fun candidateScanDetailsAsync(
        @Url url: String,
        @Query("scan_num") scanNum: String,
        @Query("attendnce_scan_flg") attendanceScanFlg: String,
        @Header("Authorization") token: String
    ): Deferred<Response<CandidateScanDetailsResponse>>

    @POST
    fun sendOTPAsync(
        @Url url: String,
        @Body sendOtpPost: SendOtpPost,
        @Header("Authorization") token: String
    ): Deferred<Response<SendOtpResponse>>

    @POST
    fun markAttendanceWithOtpAsync(
        @Url url: String,
        @Body attendanceOtpPost: AttendanceOtpPost,
        @Header("Authorization") token: String
    ): Deferred<Response<AttendanceResponse>>

    @POST
    fun markAttendanceAsync(
        @Url url: String,
        @Body attendancePost: AttendancePost,
        @Header("Authorization") token: String
    ): Deferred<Response<AttendanceResponse>>

    @GET
    fun listOfEventsAsync(
        @Url url: String,
        @Query("emp_id") empId: String,
        @Header("Authorization") token: String
    ): Deferred<Response<ListOfEventsResponse>>

    @GET
    fun fetchInviteeAsync(
        @Url url: String,
        @QueryMap params: HashMap<String, String>,
        @Header("Authorization") token: String
    ): Deferred<Response<FetchInviteeResponse>>

    /**
     * The token comes before the body here; Retrofit maps arguments by annotation, so only
     * positional callers must mind the order. The map is serialized by the registered converter.
     */
    @POST
    fun sendInviteAsync(
        @Url url: String,
        @Header("Authorization") token: String,
        @Body sendInvitePost: HashMap<String, Any>
    ): Deferred<Response<SendInviteResponse>>

    /**
     * shareId is an Int here but a String in generateQRGenericCodeAsync; a share id of 5 goes out
     * as the same query text share_id=5 either way.
     */
    @GET
    fun getScanListAsync(
        @Url url: String,
        @Header("Authorization") token: String,
        @Query("share_id") shareId: Int,
        @Query("date") date: String
    ): Deferred<Response<ScanListResponse>>

    @GET
    fun getUserAttendanceAsync(
        @Url url: String,
        @Header("Authorization") token: String,
        @QueryMap params: HashMap<String, String>
    ): Deferred<Response<UserAttendanceResponse>>

    @GET
    fun getEventMgrScanCntHistoryAsync(
        @Url url: String,
        @Query("task_id") taskId: String,
        @Header("Authorization") token: String
    ): Deferred<Response<EventMgrScanCntHistoryResponse>>

    @POST
    fun setIndividualScanCntAsync(
        @Url url: String,
        @Body individualScanCntPost: IndividualScanCntPost,
        @Header("Authorization") token: String
    ): Deferred<Response<IndividualScanCntResponse>>

    @GET
    fun getEventListByAttendanceAsync(
        @Url url: String,
        @QueryMap params: HashMap<String, String>,
        @Header("Authorization") token: String
    ): Deferred<Response<EventListByAttendanceResponse>>

    /**
     * Each map entry becomes one query parameter; GuardEventAttendanceViewModel's event id 7, for
     * example, is sent as event_id=7 next to the date.
     */
    @GET
    fun getEventAttendanceListGuardAsync(
        @Url url: String,
        @QueryMap params: HashMap<String, String>,
        @Header("Authorization") token: String
    ): Deferred<Response<EventAttendanceListGuardResponse>>

    @POST
    fun resendInvitationAsync(
        @Url url: String,
        @Body resendInvitationPost: ResendInvitationPost,
        @Header("Authorization") token: String
    ): Deferred<Response<ResendInvitationResponse>>

    @POST
    fun reShareQrCodeAsync(
        @Url url: String,
        @Body reShareQrCodePost: ReShareQrCodePost,
        @Header("Authorization") token: String
    ): Deferred<Response<ReShareQrCodeResponse>>

    @GET
    fun generateQRGenericCodeAsync(
        @Url url: String,
        @Query("share_id") shareId: String,
        @Header("Authorization") token: String
    ): Deferred<Response<GenerateQRGenericCodeResponse>>

    @GET
    fun getEventDetailsAsync(
        @Url url: String,
        @Query("event_id") eventId: String,
        @Header("Authorization") token: String
    ): Deferred<Response<EventDetailsResponse>>

    @GET
    fun getForceUpdateStatusAsync(
        @Url url: String
    ): Deferred<Response<ForceUpdateResponse>>

    @POST
    fun getQRCodeInvitationAsync(
        @Url url: String,
        @Body qrCodeInvitationPost: QRCodeInvitationPost,
        @Header("Authorization") token: String
    ): Deferred<Response<QRCodeInvitationResponse>>

    /**
     * Like loginAsync, this sends no Authorization header.
     */
    @PUT
    fun doPasswordResetAsync(
        @Url url: String,
        @Body passwordResetPost: PasswordResetPost
    ): Deferred<Response<PasswordResetResponse>>

    @HTTP(method = "DELETE", hasBody = true)
    fun doDeleteInvitedUserAsync(
        @Url url: String,
        @Body deleteInvitedUserPost: DeleteInvitedUserPost,
        @Header("Authorization") token: String
    ): Deferred<Response<DeleteInvitedUserResponse>>
}
