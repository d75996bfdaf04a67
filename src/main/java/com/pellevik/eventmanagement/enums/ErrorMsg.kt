/*
 * Holds the message texts Utils shows for 5xx errors, unexpected errors and lost connectivity.
 */
package com.pellevik.eventmanagement.enums

enum class ErrorMsg(val value: String) {
    NO_INTERNET("No internet connection. Please check your connection and try again."),
    SERVER_UNAVAILABLE_500("Server is unavailable at the moment. Please try again later."),
    UNEXPECTED_ERROR("Something went wrong. Please try again.")
}
