/*
 * BaseResponse envelope whose nullable data holds a DataSendOtp payload.
 */
package com.pellevik.eventmanagement.network

data class SendOtpResponse(
    override var status: Int,
    override var data: DataSendOtp?,
    override var msg: String
) : BaseResponse
