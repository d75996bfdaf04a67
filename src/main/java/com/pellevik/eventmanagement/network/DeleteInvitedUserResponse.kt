/*
 * Holds a status, an untyped nullable payload and a message as a BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class DeleteInvitedUserResponse(
    override val status: Int,
    override val data: Any?,
    override val msg: String,
) : BaseResponse
