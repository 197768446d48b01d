/*
 * Adapts TextWatcher to OnTextChangedListener. The before and on callbacks are ignored, and only
 * afterTextChanged forwards, so the listener runs once per edit after the Editable already holds
 * the new text.
 */
package com.zalvinia.bookmarkapp.obervers

import android.text.Editable
import android.text.TextWatcher
import com.zalvinia.bookmarkapp.listeners.OnTextChangedListener

/**
 * Tells the listener once the text has changed; the listener reads the new text itself.
 */
class LinkTextWatcher(private val listener: OnTextChangedListener) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        listener.onChangeListener()
    }
}
