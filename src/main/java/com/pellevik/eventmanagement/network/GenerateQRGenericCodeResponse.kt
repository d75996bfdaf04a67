/*
 * Read-only BaseResponse envelope for QR code generation; its data may be null.
 */
package com.pellevik.eventmanagement.network

data class GenerateQRGenericCodeResponse(
    override val status: Int,
    override val data: GenerateQRGenericCodeResponseData?,
    override val msg: String
): BaseResponse
