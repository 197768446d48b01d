/*
 * Logs each outgoing request's URL, method and header names, sends it on with a fixed
 * desktop-browser User-Agent, then logs the final response's URL, status code and Location header
 * before returning that response unchanged.
 */
package com.zalvinia.bookmarkapp.utils

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class NetworkInterceptor  : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        // request
        val request = chain.request()
        Timber.i(" NetworkInterceptor --> Chain Request ${request.url} method: ${request.method} headers: ${request.headers.names()}")

        // add User-Agent header
        val response = chain.proceed(
            request.newBuilder().apply{
            // header() replaces any User-Agent already on the request instead of adding a second
            // value.
            header("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:86.0) Gecko/20100101 Firefox/86.0")
        }.build()
        )

        // response
        Timber.i(" NetworkInterceptor <-- Chain Respones ${response.request.url} code: ${response.code} location: ${response.headers["Location"]}")

        return response
    }


}
