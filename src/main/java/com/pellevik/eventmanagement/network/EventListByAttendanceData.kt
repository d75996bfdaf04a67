/*
 * Groups check-in and check-out totals, read from snake_case keys, with a list of events.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class EventListByAttendanceData(
    @SerializedName("total_chk_in")
    val totalChkIn: Int,
    @SerializedName("total_chk_out")
    val totalChkOut: Int,
    val events: ArrayList<EventListByAttendanceDataEvents>
)
