/*
 * Tells MultiAutoCompleteTextView where the word at the cursor begins and ends, and how a picked
 * suggestion is closed off, with a single space as the only separator.
 */
package com.zalvinia.bookmarkapp.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.MultiAutoCompleteTextView

/**
 * Splits the text on spaces, so each word (#tag) completes on its own.
 */
class SpaceTokenizer : MultiAutoCompleteTextView.Tokenizer {

    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        var i = cursor
        // Walks left until the character before i is a space: in "#a #ne" with cursor 6 it stops
        // at 3.
        while (i > 0 && text[i - 1] != ' ') i--
        return i
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        var i = cursor
        while (i < text.length && text[i] != ' ') i++
        return i
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        // A suggestion that already ends in a space is returned as is, so no second space is
        // added.
        if (text.endsWith(" ")) return text
        // spans of the completed word are kept
        if (text is Spanned) {
            val terminated = SpannableString("$text ")
            TextUtils.copySpansFrom(text, 0, text.length, Any::class.java, terminated, 0)
            return terminated
        }
        return "$text "
    }
}
