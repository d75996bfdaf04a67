/*
 * Binds the attendance payload to BaseResponse's status, data and msg; data may be null.
 */
package com.pellevik.eventmanagement.network

data class EventListByAttendanceResponse(
    override var status: Int,
    override var data: EventListByAttendanceData?,
    override var msg: String
) : BaseResponse
