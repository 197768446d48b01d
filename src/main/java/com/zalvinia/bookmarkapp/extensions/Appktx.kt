package com.zalvinia.bookmarkapp.extensions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Retrieve (could create if have not created yet) a ViewModel scoped to an Activity.
 *
 * Use with class reference: activity.getViewModel(SomeViewModel::class.java)
 */
fun <T : ViewModel> FragmentActivity.getViewModel(modelClass: Class<T>): T =
        ViewModelProvider(this).get(modelClass)


/**
 * Returns the tokens and the delimiters between them, in order: "a,,b" split by "," gives [a, ",",
 * ",", b]. The rest after the last delimiter is always added, even when it is empty.
 */
fun CharSequence.splitktx(vararg delimiters: String): List<String> {
    val result = mutableListOf<String>()
    var tokenStart = 0
    while (true) {
        var tokenEnd = -1
        var delimiter = ""
        delimiters.forEach {
            // The earliest match wins, and on a tie the delimiter listed first is kept.
            val currentEnd = indexOf(it, startIndex = tokenStart)
            if (currentEnd >= 0 && (tokenEnd < 0 || currentEnd < tokenEnd)) {
                tokenEnd = currentEnd
                delimiter = it
            }
        }
        if (tokenEnd < 0)
            break
        // empty tokens between adjacent delimiters are skipped
        if (tokenStart != tokenEnd)
            result += substring(tokenStart, tokenEnd)
        // the delimiter itself
        result += substring(tokenEnd, tokenEnd + delimiter.length)
        tokenStart = tokenEnd + delimiter.length
    }

    // the rest
    result += substring(tokenStart, length)
    return result
}
