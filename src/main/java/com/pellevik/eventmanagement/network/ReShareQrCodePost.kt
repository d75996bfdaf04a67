/*
 * Re-share request body with the same keys as QRCodeInvitationPost, but mutable fields.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class ReShareQrCodePost(
    @SerializedName("share_id") var shareId: Int,
    @SerializedName("tsk_id") var tskId: Int
)
