/*
 * Re-share reply exposing status, message and optional payload via BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class ReShareQrCodeResponse(
    override val status: Int,
    override val data: ReShareQrCodeResponseData?,
    override val msg: String
) : BaseResponse
