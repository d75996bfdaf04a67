/*
 * Scan counts read by Gson; unannotated chckScanFlag matches its JSON key by exact name.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class ScanDataCount(
    @SerializedName("allowed_scan")
    val allowedScan:String,
    @SerializedName("user_scan_count")
    val userScanCount:Int,
    val chckScanFlag: Int
)
