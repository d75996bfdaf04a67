/*
 * Login response with data typed Any?, so no specific model is bound here.
 */
package com.pellevik.eventmanagement.network

data class LoginResponse(
    override var status: Int,
    override var data: Any?,
    override var msg: String,
) : BaseResponse
