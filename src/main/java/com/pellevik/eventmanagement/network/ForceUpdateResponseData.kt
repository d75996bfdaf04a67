/*
 * Gson model pairing the Android version, parsed as BuildData, with an untyped iOS value.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class ForceUpdateResponseData(
    @SerializedName("android_version")
    val androidVersion: BuildData,
    @SerializedName("ios_version")
    val iosVersion: Any
)
