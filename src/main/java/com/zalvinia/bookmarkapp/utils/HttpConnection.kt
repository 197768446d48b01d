/*
 * Opens a GET connection for a URL on the IO dispatcher and turns a response stream into one
 * string. Callers read the returned connection themselves.
 */
package com.zalvinia.bookmarkapp.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class HttpConnection {
    companion object {

        @Suppress("BlockingMethodInNonBlockingContext")
        suspend fun httpGet(myURL: String): HttpURLConnection {

            Timber.i("HttpConnection.httpGet: --> $myURL ")

            return withContext(Dispatchers.IO) {
                // Create URL
                val protocol = LinkUtils.getHttp(myURL)
                // The prefix from LinkUtils.getHttp is prepended before parsing, so the https
                // check below tests the combined URL.
                val urlString = protocol + myURL

                val requestURL = URL(urlString)

                val conn = if (urlString.contains("https://")) {
                    requestURL.openConnection() as HttpsURLConnection
                } else {
                    requestURL.openConnection() as HttpURLConnection
                }

                conn.connect()

                // Reading responseCode here waits for the server's status line, still on the IO
                // dispatcher.
                Timber.i("HttpConnection.httpGet.conn.responseCode : --> ${conn.responseCode} ")
                conn

            }
        }

        fun convertInputStreamToString(inputStream: InputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line = bufferedReader.readLine()
            var result = ""
            while (line != null) {
                // Lines are joined with no separator, so a body of "a\nb" becomes "ab".
                result += line
                line = bufferedReader.readLine()
            }
            inputStream.close()
            return result
        }
    }
}
