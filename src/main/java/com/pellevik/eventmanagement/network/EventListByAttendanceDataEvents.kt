/*
 * One event entry with a count; only eventPhotoUrl is mutable.
 */
package com.pellevik.eventmanagement.network

data class EventListByAttendanceDataEvents(
    val id: Int,
    val name: String,
    val count: Int,
    var eventPhotoUrl: String?,
)
