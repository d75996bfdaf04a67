/*
 * Password-reset payload whose fields map to JSON keys of the same name.
 */
package com.pellevik.eventmanagement.network

data class PasswordResetResponseData(
    val email: String,
    val userId: String,
    val userName: String,
    val pass: String
)
