/*
 * Carries a status integer and a mobile number, mapped by name.
 */
package com.pellevik.eventmanagement.network

data class DataSendOtp(
    val stat: Int, val mobNum: String
)
