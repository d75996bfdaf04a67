/*
 * Holds one user entry with email, name, ids and scan counts, where annotated properties read
 * snake_case JSON keys and userPhotoUrl stays reassignable.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class DataUserList(
    @SerializedName("user_email_id")
    val userEmailId: String,
    @SerializedName("user_name")
    val userName: String,
    @SerializedName("share_id")
    val shareId: Int,
    val flag: String,
    val id: Int,
    @SerializedName("invitee_id")
    val inviteeId: Int,
    @SerializedName("usr_scan_cnt")
    val usrScanCnt: Int,
    @SerializedName("bal_scan_cnt")
    val balScanCnt: Int,
    var userPhotoUrl: String?
)
