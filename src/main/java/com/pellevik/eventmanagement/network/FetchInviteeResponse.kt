/*
 * BaseResponse envelope with mutable fields whose nullable data carries a DataFetchInvitee.
 */
package com.pellevik.eventmanagement.network

data class FetchInviteeResponse(
    override var status: Int,
    override var data: DataFetchInvitee?,
    override var msg: String
): BaseResponse
