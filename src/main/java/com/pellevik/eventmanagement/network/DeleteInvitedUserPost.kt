/*
 * Pairs share and invitee ids, which Gson writes as share_id and invitee_id.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class DeleteInvitedUserPost(
    @SerializedName("share_id")
    val shareId: Int,
    @SerializedName("invitee_id")
    val inviteeId: Int
)
