/*
 * Holds the registerd and invited counts, read from same-named JSON keys.
 */
package com.pellevik.eventmanagement.network

data class DataUserCount(
    val registerd: Int,
    val invited: Int
)
