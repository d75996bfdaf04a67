/*
 * Gson model holding two URL strings, imgURL and registrURL, keyed by property name.
 */
package com.pellevik.eventmanagement.network

data class GenerateQRGenericCodeResponseData(
    val imgURL: String,
    val registrURL: String
)
