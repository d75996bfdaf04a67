/*
 * BaseResponse envelope carrying a nullable Int as its data payload.
 */
package com.pellevik.eventmanagement.network

data class SendInviteResponse(
    override var status: Int,
    override var data: Int?,
    override var msg: String
) : BaseResponse
