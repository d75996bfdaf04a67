/*
 * Attendance response with var fields, so status, data and msg can be reassigned.
 */
package com.pellevik.eventmanagement.network

data class EventAttendanceListGuardResponse(
    override var status: Int,
    override var data: EventAttendanceListGuardData?,
    override var msg: String
) : BaseResponse
