/*
 * Gson-mapped payload with check-in and check-out totals, read from snake_case keys, plus a list
 * of user entries.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class EventAttendanceListGuardData(
    @SerializedName("total_chk_in")
    val totalChkIn: Int,
    val users: ArrayList<EventAttendanceListGuardDataUsers>,
    @SerializedName("total_chk_out")
    val totalChkOut: Int,
)
