/*
 * Login payload parsed by Gson; SerializedName maps the snake_case JSON keys onto these
 * properties.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

/**
 * Only userPhotoUrl and isAdmin are nullable; unannotated properties use their own names as keys.
 */
data class LoginData(
    var email: String,
    @SerializedName("emp_firstname") var empFirstName: String,
    @SerializedName("emp_lastname") var empLastName: String,
    @SerializedName("emp_number") var empNumber: Int,
    @SerializedName("emp_other_id") var empOtherId: String,
    @SerializedName("only_scan") var onlyScan: String,
    var token: String,
    var userPhotoUrl: String?,
    @SerializedName("is_admin") var isAdmin: Boolean?,
)
