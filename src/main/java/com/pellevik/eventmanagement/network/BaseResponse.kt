/*
 * Common status, data and msg shape shared by typed replies and error replies.
 */
package com.pellevik.eventmanagement.network

interface BaseResponse {
    val status: Int
    val data: Any?
    val msg: String
}
