/*
 * Connectivity helpers: isConnected reads the active network's state, and a private helper
 * registers ConnectionCallback to log network changes.
 */
package com.zalvinia.bookmarkapp.utils

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi

class ConnectionUtil {
    companion object {
        fun isConnected(cm: ConnectivityManager): Boolean {
            val netInfo = cm.activeNetworkInfo
            // No active network yields null, which maps to false.
            return netInfo?.isConnected ?: false
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        private fun monitorNetworkConnection(cm: ConnectivityManager) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = NetworkRequest.Builder()
                cm.registerNetworkCallback(builder.build(), ConnectionCallback())
            }
        }

    }
}
