/*
 * Gson reads one invitee record, mapping snake_case JSON keys to properties through
 * SerializedName.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

/**
 * Unannotated flag, id and registratnURL must match their JSON keys exactly as spelled.
 */
data class ResendInvitationResponseData(
    @SerializedName("share_id")
    var shareId:String,
    @SerializedName("user_name")
    var userName:String,
    @SerializedName("user_email_id")
    var userEmailId:String,
    @SerializedName("usr_scan_cnt")
    var usrScanCnt:String,
    @SerializedName("invitee_id")
    var inviteeId:String,
    var flag: String,
    var id:Int,
    @SerializedName("bal_scan_cnt")
    var balScanCnt:Int,
    val registratnURL:String

)
