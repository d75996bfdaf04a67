/*
 * Response whose data is a nullable list of DataListOfEvents, following BaseResponse.
 */
package com.pellevik.eventmanagement.network

data class ListOfEventsResponse(
    override var status: Int,
    override var data: ArrayList<DataListOfEvents>?,
    override var msg: String,
) : BaseResponse
