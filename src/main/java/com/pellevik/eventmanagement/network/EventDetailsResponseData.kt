/*
 * Holds one event's details as Gson reads them from JSON, with @SerializedName mapping snake_case
 * keys to camelCase properties. Unannotated fields such as workflow and eventPhotoUrl must match
 * their JSON keys exactly.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

/**
 * Flags such as openRegistration and otpRequire are Int values rather than Boolean, and only
 * eventPhotoUrl is declared nullable.
 */
data class EventDetailsResponseData(
    val id: Int,
    @SerializedName("event_name")
    val eventName: String,
    val workflow: Int,
    @SerializedName("task_form_id")
    val taskFormId: Int,
    val location: String,
    @SerializedName("scanner_label")
    val scannerLabel: String,
    @SerializedName("open_registration")
    val openRegistration: Int,
    @SerializedName("no_of_scan")
    val noOfScan: Int,
    @SerializedName("otp_require")
    val otpRequire: Int,
    @SerializedName("form_fields")
    val formFields: ArrayList<EventDetailsResponseDataFormFields>,
    @SerializedName("form_users")
    val formUsers: ArrayList<EventDetailsResponseDataFormUsers>,
    @SerializedName("registrtn_tmplt")
    val registrtnTmplt: String,
    val eventPhotoUrl: String?,
)
