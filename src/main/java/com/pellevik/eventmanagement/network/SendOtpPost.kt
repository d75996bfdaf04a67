/*
 * Pairs a String scan_num with an Int user_id for posting.
 */
package com.pellevik.eventmanagement.network

data class SendOtpPost(
    var scan_num: String,
    var user_id: Int
)
