/*
 * Holds one event record for Gson, where annotated properties use the given JSON keys, the rest
 * use their own names, and the nullable eventPhotoUrl can be reassigned after parsing.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class DataListOfEvents(
    @SerializedName("event_id")
    val eventId: Int,
    val workflow: Int,
    @SerializedName("event_Name")
    val eventName: String,
    @SerializedName("short_hand")
    val shortHand: String,
    val location: String,
    @SerializedName("task_form_id")
    val taskFormId: Int,
    @SerializedName("share_id")
    val shareId: Int,
    val registerCnt: Int,
    val inviteeCnt: Int,
    val attendanceExists: Int,
    var eventPhotoUrl: String?
)
