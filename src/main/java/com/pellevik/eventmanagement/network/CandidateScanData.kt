/*
 * Holds one candidate's scan details as decoded by Gson, with @SerializedName mapping snake_case
 * JSON keys onto camelCase properties.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * userPhotoUrl is the only nullable property and is a var, so it can be set after decoding.
 */
data class CandidateScanData(
    val title: String,
    @SerializedName("scanner_label")
    val scannerLabel: String,
    @SerializedName("otp_require")
    val otpRequire: String,
    @SerializedName("event_name")
    val eventName: String,
    @SerializedName("show_check_in_out_label")
    val showCheckInOutLabel: Int,
    @SerializedName("field_list")
    val fieldList: ArrayList<DataFieldList>,
    @SerializedName("scan_data")
    val scanData: ScanDataCount,
    var userPhotoUrl: String?
)
