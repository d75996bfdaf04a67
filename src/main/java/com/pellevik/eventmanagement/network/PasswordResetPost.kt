/*
 * Request body for a password reset, carrying only the email address.
 */
package com.pellevik.eventmanagement.network

data class PasswordResetPost(val email: String)
