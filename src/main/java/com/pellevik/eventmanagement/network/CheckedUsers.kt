/*
 * Describes one user whose check-in and check-out times are plain strings read from check_in and
 * check_out.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class CheckedUsers(
    var userId: Int,
    var name: String,
    @SerializedName("email_id")
    var emailId: String,
    @SerializedName("check_in")
    var checkIn: String,
    @SerializedName("check_out")
    var checkOut: String,
    var userPhotoUrl: String?
)
