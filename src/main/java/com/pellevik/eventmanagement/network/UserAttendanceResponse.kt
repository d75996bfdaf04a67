/*
 * Holds a reply's status code, message and nullable DataUserAttendance payload as a BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class UserAttendanceResponse (
    override var status: Int,
    override var data: DataUserAttendance?,
    override var msg: String
) : BaseResponse
