/*
 * QR-invitation request body, serialized by Gson with snake_case ID keys.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class QRCodeInvitationPost(
    @SerializedName("share_id") val shareId: Int,
    @SerializedName("tsk_id") val tskId: Int
)
