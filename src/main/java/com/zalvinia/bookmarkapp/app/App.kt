/*
 * Runs once at process start: it plants a Timber debug logger, turns on Firebase Realtime Database
 * disk persistence, then builds the shared FirebaseHelper from the auth and database instances.
 */
package com.zalvinia.bookmarkapp.app

import androidx.multidex.MultiDexApplication
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.zalvinia.bookmarkapp.firebase.FirebaseHelper
import timber.log.Timber

class App: MultiDexApplication(){

    lateinit var fb: FirebaseHelper

    override fun onCreate() {
        super .onCreate()
        Timber.plant(Timber.DebugTree())

        Timber.i("--> db init")
        // Firebase requires persistence to be enabled before the database is used in any other
        // way, so this runs before the helper is created.
        Firebase.database.setPersistenceEnabled(true)

        fb = FirebaseHelper(Firebase.auth, Firebase.database)
    }
}
