/*
 * Network callback that only logs when a network becomes available, is lost, or a requested
 * network is unavailable.
 */
package com.zalvinia.bookmarkapp.utils

import android.net.ConnectivityManager
import android.net.Network
import timber.log.Timber

class ConnectionCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {

        Timber.i("onAvailable --> onAvailable")

    }

    override fun onLost(network: Network) {
        Timber.i("onLost --> onLost")
    }

    override fun onUnavailable() {
        Timber.i("onUnavailable --> onUnavailable")
    }

}
