/*
 * Request body for an individual scan-count call; Gson writes the snake_case keys shown.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class IndividualScanCntPost(
    @SerializedName("task_id") var taskId: Int,
    @SerializedName("allowed_scan_count") var allowedScanCount: Int,
    @SerializedName("loggd_usr_id") var loggdUsrId: Int,
)
