/*
 * Carries a password-reset reply's status, message and nullable payload through BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class PasswordResetResponse(
    override val status: Int,
    override val data: PasswordResetResponseData?,
    override val msg: String
) : BaseResponse
