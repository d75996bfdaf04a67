/*
 * Gson body sending an entered OTP with the scanned number, employee number and check flag.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class AttendanceOtpPost(
    @SerializedName("scan_num") val scanNum: String,
    @SerializedName("emp_number") val empNumber: Int,
    val otp: Int,
    @SerializedName("chk_in_out_flg") val chkInOutFlg: Int
)
