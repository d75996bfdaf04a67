/*
 * Response holding nullable event details data, plus a status and a message.
 */
package com.pellevik.eventmanagement.network

data class EventDetailsResponse(
    override val status: Int,
    override val data: EventDetailsResponseData?,
    override val msg: String,
) : BaseResponse
