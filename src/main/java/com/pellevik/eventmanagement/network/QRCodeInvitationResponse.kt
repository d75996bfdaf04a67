/*
 * QR-invitation reply; data is null when the JSON carries no payload.
 */
package com.pellevik.eventmanagement.network

data class QRCodeInvitationResponse(
    override val status: Int,
    override val data: QRCodeInvitationResponseData?,
    override val msg: String
) : BaseResponse
