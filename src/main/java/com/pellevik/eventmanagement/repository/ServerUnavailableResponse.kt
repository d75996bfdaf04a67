/*
 * Returned by Repository when the host name can't be resolved, with status 0, null data and the
 * server-unavailable message.
 */
package com.pellevik.eventmanagement.repository

import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.network.BaseResponse

internal class ServerUnavailableResponse: BaseResponse{
    override var data: Any? = null
    override var status = 0
    override val msg = ErrorMsg.SERVER_UNAVAILABLE_500.value
}
