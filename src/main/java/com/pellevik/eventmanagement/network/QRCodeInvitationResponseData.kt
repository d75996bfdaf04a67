/*
 * QR-invitation payload holding the image string under the JSON key qrCodeImg.
 */
package com.pellevik.eventmanagement.network

data class QRCodeInvitationResponseData(
    val qrCodeImg: String
)
