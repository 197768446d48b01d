package com.zalvinia.bookmarkapp.utils

import android.text.Spanned
import android.text.TextUtils
import android.util.Patterns
import androidx.core.text.HtmlCompat
import com.zalvinia.bookmarkapp.extensions.splitktx
import com.zalvinia.bookmarkapp.vo.Link
import java.util.regex.Pattern
import timber.log.Timber

class LinkUtils {

    companion object {

        /**
         * Splits on spaces and newlines, then styles each token. URLs are shown in blue and tags
         * in bold, and everything else is parsed as HTML. The link's url stays "NA" when no token
         * is a URL.
         */
        fun highlight(text: String): Pair<CharSequence, Link> {
            Timber.i( "--> highlight()" )
            val link = Link()
            link.url = "NA"

            var highlightedText: CharSequence = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // only the first URL found becomes the link's url
            var firstUrl = true

            text.splitktx(" ", "\n").forEach { t ->
                when {
                    isURL(t) -> {
                        Timber.i( "--> highlight() isURL $t" )
                        highlightedText = TextUtils.concat(highlightedText, spanURL(t)) as Spanned
                        if (firstUrl) {
                            link.url = cleanUserInputUrl(t)
                            firstUrl = false
                        }
                    }
                    // Once four tags are stored, further tags drop to the plain branch. A repeated
                    // tag is still bolded but stored only once.
                    isTag(t) && link.tags.size < 4 -> {
                        Timber.i( "--> highlight() isTag $t" )
                        highlightedText = TextUtils.concat(highlightedText, spanTag(t)) as Spanned
                        if (!link.tags.contains(t)) {
                            link.tags.add(t)
                        }
                    }
                    else -> {
                        Timber.i( "--> highlight() spanOther $t" )
                        highlightedText = TextUtils.concat(highlightedText, spanOther(t))
                    }
                }
            }

            return Pair(highlightedText, link)
        }

        private fun isURL(text: String): Boolean {
            // The whole token must match WEB_URL and be shorter than 1024 characters.
            if (Patterns.WEB_URL.matcher(text).matches() && text.length < 1024) {
                return true
            }
            return false
        }

        fun isTag(text: String): Boolean {
            // A tag is "#" plus a letter or digit, optionally followed by letters, digits, "-" or
            // ".", all under 32 characters. "#kotlin-1.9" passes, but "#-x" does not.
            return isMatch(text, "^#[\\p{N}\\p{L}]+[-.\\p{N}\\p{L}]*$") && text.length < 32
        }

        fun containsTag(text: String): Boolean {
            text.splitktx(" ", "\n").forEach {
                if (isTag(it)) {
                    return true
                }
            }

            return false
        }

        fun containsURL(text: String): Boolean {
            text.splitktx(" ", "\n").forEach {
                if (isURL(it)) {
                    return true
                }
            }

            return false
        }
        fun getURL(text: String): String? {
            text.splitktx(" ", "\n").forEach {
                if (isURL(it)) {
                    return it
                }
            }

            return null
        }

        /**
         * The span comes from wrapping the token in HTML tags and parsing it with fromHtml.
         */
        fun spanURL(text: String): CharSequence {
            return HtmlCompat.fromHtml("<font color='blue'>$text</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        fun spanTag(text: String): CharSequence {
            return HtmlCompat.fromHtml("<b>$text</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        /**
         * Blank tokens are returned unchanged, without HTML parsing.
         */
        fun spanOther(text: CharSequence): CharSequence {
            if (text.trim() == "") {
                return text
            }
            return HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        fun cleanUrl(text: String): String {
            return removeDoubleAndLastFordwardSlash(
                removeWWW(
                    removeHttp(
                        removeParams(text)
                    )
                )
            )
        }

        fun cleanResponseUrl(url: String): String {
            return getHttp(url) + removeDoubleAndLastFordwardSlash(
                removeHttp(
                    removeParams(url)
                )
            )
        }

        fun cleanUserInputUrl(url: String): String {
            return getHttp(url) + removeDoubleAndLastFordwardSlash(
                removeWWW(
                    removeHttp(url)
                )
            )
        }
        fun getHttpCallableURL(url: String): String {
            return getHttp(url) + removeDoubleAndLastFordwardSlash(removeHttp(url))
        }

        fun removeParams(text: String): String {
            return if (text.indexOf("?") > -1) {
                text.substring(0, text.indexOf("?"))
            } else {
                text
            }
        }

        fun removeHttp(text: String): String {
            // Only a lowercase scheme at the very start is removed.
            return if (text.indexOf("http://") == 0 || text.indexOf("https://") == 0) {
                text.removePrefix("http://").removePrefix("https://")
            } else {
                text
            }
        }

        fun removeWWW(text: String): String {
            return text.replace("www.", "", true)
        }

        fun removeDoubelForwardSlashStart(url: String): String {
            val cleanedUrl = if (url.trim().startsWith("//")) {
                url.replaceFirst("//", "")
            } else url

            return cleanedUrl
        }

        /**
         * One leading "//" is removed first. Then every run of slashes becomes one, and a single
         * trailing slash is dropped, so "//a//b/" becomes "a/b".
         */
        fun removeDoubleAndLastFordwardSlash(url: String): String {

            return Regex("([/]+)").replace(removeDoubelForwardSlashStart(url), "/").removeSuffix("/")
        }

        /**
         * Returns the first DOMAIN_NAME match in the cleaned URL, or "NA" when nothing matches.
         */
        fun getDomain(url: String): String {
            val matcher = Patterns.DOMAIN_NAME.matcher(cleanUrl(url))
            var domain = "NA"
            if (matcher.find()) {
                domain = matcher.group(0)
            }
            return domain
        }

        fun isMatch(s: String, pattern: String): Boolean {
            // An invalid pattern throws a RuntimeException, which is caught, so it reads as no
            // match.
            return try {
                val patt = Pattern.compile(pattern)

                val matcher = patt.matcher(s)

                return matcher.matches()
            } catch (e: RuntimeException) {
                false
            }
        }

        fun getMatch(s: String, pattern: String): String {
            try {
                val patt = Pattern.compile(pattern)
                val matcher = patt.matcher(s)
                if (matcher.find()) {
                    return matcher.group(0)
                }
            } catch (e: RuntimeException) {
            }
            return ""
        }

        fun getHttp(url: String = "no"): String {
            return when {
                url.startsWith("http://") -> "http://"
                url.startsWith("https://") -> "https://"
                else -> "http://"
            }
        }

        /**
         * The relative part is appended with no separator, so it needs its own leading "/".
         */
        fun getAbsolutePath(url: String, relative: String): String {

            val absolute = getHttp(url) + removeDoubleAndLastFordwardSlash(removeHttp(url)) + relative
            Timber.i("getAbsolutePath $absolute")

            return absolute
        }

        /**
         * Only root-relative paths such as "/img/a.png" count. "img/a.png" and "//cdn/x" are both
         * false.
         */
        fun isRelativePath(path: String): Boolean {
            val relative = when {
                path.startsWith("//") -> false
                path.startsWith("/") -> true
                else -> false
            }

            return relative
        }
    }
}
