/*
 * BaseResponse envelope with mutable fields whose nullable data carries the scan-count history.
 */
package com.pellevik.eventmanagement.network

data class EventMgrScanCntHistoryResponse(
    override var status: Int,
    override var data: EventMgrScanCntHistoryData?,
    override var msg: String
): BaseResponse
