/*
 * Builds one shared Retrofit client from an OkHttp client that runs NetworkConnectionInterceptor
 * on each request, Gson conversion and a coroutine call adapter, so ApiService methods return
 * Deferred values. The base URL comes from a system property with a fallback, and the ApiService
 * proxy is created lazily on first use.
 */
package com.pellevik.eventmanagement.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object WebService {
    private val interceptor = NetworkConnectionInterceptor()
    private const val API_POINT = "/api/"

    /**
     * Read on each access, but retrofitClient reads it only once, so changing the property after
     * the first call has no effect.
     */
    val baseUrl: String get() = System.getProperty("eventmanagement.baseUrl") ?: "https://register.example"

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .build()

    internal val retrofitClient: Retrofit by lazy {

        Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .baseUrl(baseUrl+ API_POINT)
            .build()
    }
    object RetrofitAPI {
        val retrofitService: ApiService by lazy {
            retrofitClient.create(ApiService::class.java)
        }
    }
}
