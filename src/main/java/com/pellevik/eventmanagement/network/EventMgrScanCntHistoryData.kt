/*
 * Gson model for a scan-count history: per-entry records plus summed and used scan totals.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class EventMgrScanCntHistoryData(
    var evntMgr: ArrayList<EventMgrScanCntHistoryDataEvntMgr>,
    @SerializedName("scan_cnt_sum")
    var scanCntSum: Int,
    @SerializedName("used_scn_cnt")
    var usedScnCnt: Int,
    var userPhotoUrl: String?
)
