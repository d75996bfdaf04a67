/*
 * Returned by Repository on NoInternetException, with status 0, null data and the no-internet
 * message.
 */
package com.pellevik.eventmanagement.repository

import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.network.BaseResponse

internal class NoInternetResponse : BaseResponse{
    override var data: Any? = null
    override var status = 0
    override val msg = ErrorMsg.NO_INTERNET.value
}
