/*
 * Single no-argument callback fired when watched text changes.
 */
package com.zalvinia.bookmarkapp.listeners

interface OnTextChangedListener {
    fun onChangeListener()
}
