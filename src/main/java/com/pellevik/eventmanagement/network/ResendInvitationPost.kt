/*
 * Body for resending an invitation; Gson writes each mutable field under its snake_case key, such
 * as usr_scan_cnt.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class ResendInvitationPost(
    @SerializedName("invitee_id") var inviteeId: Int,
    @SerializedName("share_id") var shareId: Int,
    @SerializedName("email_id") var emailId: String,
    @SerializedName("usr_scan_cnt") var usrScanCnt: Int

)
