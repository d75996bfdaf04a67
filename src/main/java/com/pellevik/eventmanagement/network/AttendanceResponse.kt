/*
 * Typed reply of both attendance-marking calls, shaped as a BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class AttendanceResponse(
    override var status: Int,
    override var data: Any?,
    override var msg: String
) : BaseResponse
