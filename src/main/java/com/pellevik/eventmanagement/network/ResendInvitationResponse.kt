/*
 * Resend-invitation reply whose fields are reassignable var properties, unlike the other response
 * classes.
 */
package com.pellevik.eventmanagement.network

data class ResendInvitationResponse(
    override var status: Int,
    override var data: ResendInvitationResponseData?,
    override var msg: String
) : BaseResponse
