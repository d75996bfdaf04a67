/*
 * One Gson-mapped user entry: task, time range and optional scanner details.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class EventAttendanceListGuardDataUsers(
    @SerializedName("task_id")
    val taskId: Int,
    val title: String,
    @SerializedName("min_time")
    val minTime: String,
    @SerializedName("max_time")
    val maxTime: String,
    @SerializedName("scanned_by")
    val scannedBy: Int?,
    @SerializedName("scanner_name")
    val scannerName: String?,
    var userPhotoUrl: String?
)
