/*
 * OkHttp interceptor that throws NoInternetException before sending when isOnline() is false, and
 * reports 401 replies to EventApp.
 */
package com.pellevik.eventmanagement.network

import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.exceptions.NoInternetException
import com.pellevik.eventmanagement.isOnline
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isOnline())
            throw NoInternetException("Data connection not available.")
        val response = chain.proceed(chain.request())
        if(response.code() == 401){
            // The 401 response is still returned afterwards, so callers receive it unchanged.
            EventApp.handleTokenExpiredError()
        }
        return response
    }
}
