/*
 * BaseResponse envelope whose data, a ScanListData list, may be null.
 */
package com.pellevik.eventmanagement.network

import java.util.ArrayList

data class ScanListResponse(
    override var status: Int,
    override var data: ArrayList<ScanListData>?,
    override var msg: String
) : BaseResponse
