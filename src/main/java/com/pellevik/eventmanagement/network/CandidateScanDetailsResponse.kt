/*
 * Wraps a status, a message and an optional CandidateScanData as a BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class CandidateScanDetailsResponse (
    override var status: Int,
    override var data: CandidateScanData?,
    override var msg: String
): BaseResponse
