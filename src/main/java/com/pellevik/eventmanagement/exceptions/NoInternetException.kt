package com.pellevik.eventmanagement.exceptions

import java.io.IOException

// An IOException, so that OkHttp hands it from the interceptor to the caller
class NoInternetException(message: String) : IOException(message)
