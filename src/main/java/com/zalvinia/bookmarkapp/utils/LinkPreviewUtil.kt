/*
 * Fetches a URL with OkHttp and turns the response into a Link preview, which it hands to an
 * OnLinkPreviewListener. previewOkHttp queues an asynchronous call, so results and failures arrive
 * later on an OkHttp background thread, not on the caller's thread. The callback sorts successful
 * responses by Content-Type. Image and application types get a Link built from the URL alone,
 * while any other type has its body parsed with Jsoup. For parsed pages, the title and image come
 * from the first matching meta tag in a fixed order, then fall back to the title element, Amazon
 * image attributes, a favicon link and finally the first img.
 */
package com.zalvinia.bookmarkapp.utils

import com.zalvinia.bookmarkapp.listeners.OnLinkPreviewListener
import com.zalvinia.bookmarkapp.vo.Link
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import timber.log.Timber

class LinkPreviewUtil {

    companion object {

        private fun previewOkHttpRun(url: String, client: OkHttpClient, listener: OnLinkPreviewListener?) {
            val httpUrl = LinkUtils.getHttpCallableURL(url)
            Timber.i( "OkHTTP: --> $httpUrl" )
            val request = Request.Builder().url(httpUrl).tag("req-key").build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // A cancelled call, including one cancelled by the application branch in
                    // onResponse, goes to onComplete with 101 instead of onFailed.
                    if (call.isCanceled()) {
                        Timber.i("--> call cancelled!")
                        listener?.onComplete(101)
                    } else {
                        e.printStackTrace()
                        listener?.onFailed(e)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    Timber.i("onResponse: --> ${response.isSuccessful} ${response.code}")
                    Timber.i("request.url: --> ${response.request.url} ")
                    Timber.i("Content-Type: --> ${response.headers["Content-Type"]} ")
                    // For a successful application/ response the body is never read. The call is
                    // cancelled, the response closed and the link is built from the headers alone,
                    // with "NA" passed as the body.
                    if ((response.headers["Content-Type"]?.contains("application/") == true) && response.isSuccessful) {
                        call.cancel()
                        response.close()
                        return buildLink(
                            response.headers["Content-Type"],
                            listener,
                            httpUrl,
                            response.request.url.toString(),
                            "NA"
                        )
                    }
                    // use closes the response after the body is read, even if reading throws. A
                    // non-2xx status ends in onFailed with a generic exception, and its code is
                    // only logged.
                    response.use {
                        when {

                            response.isSuccessful -> {
                                // string() reads the whole body into memory, and it can be read
                                // only once.
                                val str = response?.body!!.string()
                                buildLink(
                                    response.headers["Content-Type"],
                                    listener,
                                    httpUrl,
                                    response.request.url.toString(),
                                    str
                                )
                            }
                            else -> listener?.onFailed(Exception("Not successful!"))
                        }
                    }
                }
            })
        }

        fun previewOkHttp(
            httpClient: OkHttpClient,
            url: String,
            listener: OnLinkPreviewListener?
        ) {

            previewOkHttpRun(url, httpClient, listener)
        }

        /**
         * Picks a builder by substring match on Content-Type. "image/png" goes to the image
         * builder and "application/pdf" to the application builder. Anything else, including a
         * null type or "text/html", has the body parsed as HTML.
         */
        private fun buildLink(
            contentType: String?,
            listener: OnLinkPreviewListener?,
            url: String,
            responseUrl: String,
            body: String
        ) {
            when {
                contentType?.contains("image/") == true -> {
                    Timber.i("onResponse:Content-Type --> $contentType")
                    listener?.onSuccess(
                        buildLinkImageContentType(url, responseUrl, contentType ?: "NA")
                    )
                }
                contentType?.contains("application/") == true -> {
                    Timber.i("onResponse:Content-Type --> $contentType")
                    listener?.onSuccess(
                        buildLinkApplicationContentType(url, responseUrl, contentType ?: "NA")
                    )
                }
                else ->
                {
                    val doc: Document = Jsoup.parse(body)
                    listener?.onSuccess(buildLink(doc, url, responseUrl))
                }
            }
        }

        fun buildLinkImageContentType(orginalUrl: String, responseUrl: String, contentType: String): Link {
            val cleanedUrl = LinkUtils.cleanUrl(responseUrl)
            val domain = LinkUtils.getDomain(responseUrl)
            return Link(
                url = orginalUrl,
                responseUrl = responseUrl,
                domain = domain,
                imageUrl = responseUrl,
                title = cleanedUrl,
                contentType = contentType,
            )
        }

        /**
         * Same as the image builder, but with no image URL, since no page content is available to
         * take one from.
         */
        fun buildLinkApplicationContentType(orginalUrl: String, responseUrl: String, contentType: String): Link {
            val cleanedUrl = LinkUtils.cleanUrl(responseUrl)
            val domain = LinkUtils.getDomain(responseUrl)
            return Link(
                url = orginalUrl,
                responseUrl = responseUrl,
                domain = domain,
                imageUrl = null,
                title = cleanedUrl,
                contentType = contentType,
            )
        }

        fun buildLink(
            doc: Document,
            orginalUrl: String,
            responseUrl: String
        ): Link {
            Timber.i( "buildLink: --> building..." )
            val image = getImage(doc, responseUrl.contains("amazon.", true))?.let {

                when {
                    LinkUtils.isRelativePath(it) -> {
                        val baseURL = LinkUtils.cleanResponseUrl(responseUrl)
                        LinkUtils.getAbsolutePath(baseURL, it)
                    }
                    it.startsWith("//") -> {
                        val base = LinkUtils.getHttp(responseUrl)
                        val img = base + it.replaceFirst("//", "")
                        LinkUtils.getAbsolutePath(img, "")
                    }
                    else -> {
                        LinkUtils.getAbsolutePath(it, "")
                    }
                }
            }
            // When the page yields no usable title, the cleaned response URL is shown instead, so
            // the title is never null.
            val displayTitle = getTitle(doc) ?: LinkUtils.cleanUrl(responseUrl)
            val domain = LinkUtils.getDomain(responseUrl)

            return Link(
                url = orginalUrl,
                responseUrl = responseUrl,
                domain = domain,
                imageUrl = image,
                title = displayTitle,
            )
        }

        /**
         * Tries og:title as a property, og:title as a name, name="title", then the first title
         * element. A matching meta tag without content yields "" rather than null. That ends the
         * chain early, and the blank check below then turns it into null.
         */
        fun getTitle(doc: Document): String? {
            Timber.i( "getTitle() --> start" )
            var title: String? = getValue(doc, "meta[property=\"og:title\"]")

            if (title === null) {
                title = getValue(doc, "meta[name=\"og:title\"]")
            }

            if (title === null) {
                title = getValue(doc, "meta[name=\"title\"]")
            }

            if (title === null) {
                val head = doc.select("title")
                if (head.size > 0) {
                    title = head[0].text()
                }
            }

            Timber.i( "getTitle() --> end: $title" )

            // A blank title becomes null so that buildLink falls back to the URL. A title over
            // 1024 characters is cut to 1024 before trimming, so the returned length can be
            // smaller.
            if (title != null && title.trim().isEmpty()) {
                title = null
            }

            if (title != null && title.length > 1024) {
                title = title.substring(0, 1024)
            }

            return title?.trim()
        }

        /**
         * Follows the same property, name, then plain-name order as getTitle, but has no element
         * fallback and no trimming.
         */
        fun getDescription(doc: Document): String? {
            return getValue(doc, "meta[property=\"og:description\"]")
                ?: getValue(doc, "meta[name=\"og:description\"]")
                ?: getValue(doc, "meta[name=\"description\"]")
        }

        /**
         * Returns the data-a-dynamic-image attribute of the first img with the given id. When
         * dynamic is set, imageId is ignored, and the first img carrying that attribute is used
         * instead. The result is "" if a matched img lacks the attribute.
         */
        private fun getAmazon(document: Document, imageId: String, dynamic: Boolean = false): String? {

            var images = document.select("img[id=\"$imageId\"]")
            if (dynamic) {
                images = document.select("img[data-a-dynamic-image]")
            }
            Timber.i( "--> amazon images: ${images.size}" )
            var landingImage: String? = null
            if (images.size > 0) {
                val img: Element? = images.first()
                landingImage = img?.attr("data-a-dynamic-image")
            }
            return landingImage
        }

        /**
         * Returns the first img's src exactly as written, which may be relative, protocol-relative
         * or empty.
         */
        private fun getImageElement(document: Document): String? {
            val images = document.select("img")
            Timber.i( "--> images: ${images.size}" )
            var image: String? = null
            if (images.size > 0) {
                val img: Element? = images.first()

                image = img?.attr("src")
            }
            return image
        }

        fun getImage(doc: Document, amazon: Boolean = false): String? {
            Timber.i( "getImage() --> start" )

            var image: String?        // get from original page

            image = getValue(doc, "meta[property=\"og:image\"]")
            image = image ?: getValue(doc, "meta[name=\"og:image\"]")
            image = image ?: getValue(doc, "meta[name=\"image\"]")
            image = image ?: getValue(doc, "meta[itemprop=\"image\"]")
            // The Amazon attribute is parsed as a JSON object, and its first key is used as the
            // image URL. A value that is not a JSON object with at least one key throws here.
            if (image == null && amazon) {
                var amazonImage = getAmazon(doc, "landingImage")
                amazonImage = amazonImage ?:getAmazon(doc, "imgBlkFront")
                amazonImage = amazonImage ?: getAmazon(doc, "", true)
                image = if (amazonImage != null)  JSONObject(amazonImage).keys().next() else amazonImage
                Timber.i( "amazonImage --> $image" )
            }

            if (image === null) {
                // get fav for now
                val favicon = doc.head().select("link[href~=.*\\.ico]").first()?.attr("href")
                Timber.i( "favicon --> $favicon" )
                image = favicon
            }

            if (image === null) {
                image = getImageElement(doc)
            }

            Timber.i( "getImage() --> end $image" )
            return image
        }

        /**
         * Jsoup's attr returns "" for a missing attribute, so this returns null only when no
         * element matches the query.
         */
        fun getValue(doc: Document, q: String): String? {
            val els: Elements = doc.select(q)
            return if (els.size > 0) {
                els[0].attr("content")
            } else null
        }
    }
}
