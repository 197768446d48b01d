/*
 * Lifecycle observer that attaches itself to the given lifecycle on construction and logs each
 * time the owner pauses, so creating an instance is the only setup needed.
 */
package com.zalvinia.bookmarkapp.obervers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import timber.log.Timber

class Observer(lifecycle: Lifecycle) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun observed() {
        Timber.i("OBSERVED SOMETHING!")
    }
}
