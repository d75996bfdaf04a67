/*
 * Gson model of a build version and its force-update flag, both integers.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class BuildData(
    @SerializedName("build_version")
    val buildVersion: Int,
    @SerializedName("force_update")
    val forceUpdate: Int
)
