/*
 * Holds one labelled field whose value and type are both strings, keyed by field_value.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class DataFieldList(
    val label: String,
    @SerializedName("field_value")
    val field_value: String,
    val type: String
)
