/*
 * Gson model for one history entry: task id, name, allowed scan count and date string.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class EventMgrScanCntHistoryDataEvntMgr(
    @SerializedName("task_id")
    var taskId: Int,
    var evntMgrName: String,
    @SerializedName("allowed_scan_count")
    var allowedScanCount: Int,
    var date: String
)
