/*
 * OkHttp interceptor that logs each request's URL, method and header names, but not their values.
 * After the chain proceeds it logs the response code and Location header, then returns the
 * response unchanged.
 */
package com.zalvinia.bookmarkapp.utils

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

class AppInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        Timber.i(" App --> Chain Request " + request.url + " method: " + request.method + " headers: " +
                    request.headers.names())
        val response: Response = chain.proceed(request)
        // Location logs as null when the response has no such header.
        Timber.i(" App <-- Chain Respones " + response.request.url + " code: " + response.code + " location: " +
                    response.headers["Location"])
        return response

    }
}
