/*
 * Re-share payload whose IDs arrive as strings, with taskId read from the task_id key.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class ReShareQrCodeResponseData(
    val shareId: String,
    @SerializedName("task_id") val taskId: String
)
