/*
 * One form user, read by Gson from the keys employee_id and name.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class EventDetailsResponseDataFormUsers(
    @SerializedName("employee_id")
    val employeeId: String,
    val name: String
)
