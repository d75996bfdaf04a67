/*
 * One form field of an event, tied to its form through taskFormId.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class EventDetailsResponseDataFormFields(
    val id: Int,
    val label: String,
    val type: String,
    @SerializedName("task_form_id")
    val taskFormId: Int
)
