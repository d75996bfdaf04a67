/*
 * Carries the attendance request body; SerializedName sets each JSON key, and chkInOutFlg defaults
 * to 0.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class AttendancePost(
    @SerializedName("scan_num") val scanNum: String,
    @SerializedName("emp_number") val empNumber: Int,
    @SerializedName("chk_in_out_flg") val chkInOutFlg: Int = 0
)
