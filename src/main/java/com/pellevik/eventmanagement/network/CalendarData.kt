/*
 * Pairs a date string with an integer value.
 */
package com.pellevik.eventmanagement.network

data class CalendarData(
    val date: String,
    val value: Int
)
