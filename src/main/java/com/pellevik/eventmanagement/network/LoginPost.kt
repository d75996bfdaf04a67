/*
 * Login request body carrying the email and password as given.
 */
package com.pellevik.eventmanagement.network

data class LoginPost(
    var email: String,
    var password: String,
)
