/*
 * Read-only BaseResponse envelope whose data carries force-update info and may be null.
 */
package com.pellevik.eventmanagement.network

data class ForceUpdateResponse(
    override val status: Int,
    override val data: ForceUpdateResponseData?,
    override val msg: String
): BaseResponse
