/*
 * Defines an IOException subtype that carries only a message.
 */
package com.pellevik.eventmanagement.exceptions

import java.io.IOException

class ApiException(message: String) : IOException(message)
