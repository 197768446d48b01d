/*
 * Robolectric tests of the link text rules: tag and URL detection, URL cleanup, the splitktx
 * tokenizer, page preview extraction from HTML and over HTTP, the new-link dialog's URL state, and
 * the spans put on titles and tags. Most cases feed one input through a LinkUtils, LinkPreviewUtil
 * or SpanUtil call and compare the output. previewResponses runs a MockWebServer on loopback and
 * blocks on a queue until the preview listener answers. The spanned helper turns the spans of one
 * class back into the text they cover, so span placement can be asserted as plain strings.
 */
package com.zalvinia.bookmarkapp.utils

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.zalvinia.bookmarkapp.NewLinkDialogActivity
import com.zalvinia.bookmarkapp.extensions.splitktx
import com.zalvinia.bookmarkapp.listeners.OnLinkPreviewListener
import com.zalvinia.bookmarkapp.viewmodels.LinkAdapterViewModel
import com.zalvinia.bookmarkapp.vo.Link
import java.net.InetAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LinkRulesTest {

    /**
     * The list assertions compare span texts in the order getSpans returns them; each span becomes
     * the substring from its start to its end.
     */
    private fun spanned(text: CharSequence, type: Class<*>) =
        (text as Spanned).let { s -> s.getSpans(0, s.length, type).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() } }

    /** highlight: URL blue, first 4 distinct tags bold and kept, first URL cleaned, "NA" without URL. */
    @Test
    fun highlight() {
        // The text holds two URLs, a repeated #a and five distinct tags over two lines, so the
        // four-tag cap, duplicate skipping and the first-URL rule all show in one call.
        val text = "see https://www.a.example//x/ #a #b #a\n#c #d #e http://b.example"
        val (out, link) = LinkUtils.highlight(text)
        // highlight only adds spans; the characters stay exactly as given.
        assertEquals(text, out.toString())
        assertEquals(listOf("https://www.a.example//x/", "http://b.example"), spanned(out, ForegroundColorSpan::class.java))
        // Bold goes on every tag occurrence up to the fourth distinct tag, so the repeated #a is
        // bold too, while #e, the fifth distinct tag, is not.
        assertEquals(listOf("#a", "#b", "#a", "#c", "#d"),
            (out as Spanned).getSpans(0, out.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
                .map { out.subSequence(out.getSpanStart(it), out.getSpanEnd(it)).toString() })
        assertEquals(listOf("#a", "#b", "#c", "#d"), link.tags)
        assertEquals("https://a.example/x", link.url)
        assertEquals("NA", LinkUtils.highlight("just #t").second.url)
    }

    /** isTag, containsURL and getURL: tag syntax and length, URL found among words and lines, overlong candidates refused. */
    @Test
    fun tagsAndUrls() {
        // Tags may use letters of any script, digits, dots and hyphens. A hyphen right after #, a
        // bare #, a # inside a word, and 31 characters after # are all refused.
        assertEquals(listOf(true, true, false, false, false, false),
            listOf("#kotlin-1.9", "#日本", "#-x", "#", "a#b", "#" + "x".repeat(31)).map { LinkUtils.isTag(it) })
        assertTrue(LinkUtils.containsURL("read\nhttps://a.example/p now"))
        assertEquals("https://a.example/p", LinkUtils.getURL("read\nhttps://a.example/p now"))
        assertFalse(LinkUtils.containsURL("no link here"))
        assertNull(LinkUtils.getURL("no link here"))
        // A candidate over the length cap is refused even with a valid scheme; this one is 18 +
        // 1010 = 1028 characters.
        assertFalse(LinkUtils.containsURL("https://a.example/" + "a".repeat(1010)))
    }

    /** cleanUrl, cleanUserInputUrl, getDomain, getHttpCallableURL, isRelativePath and getAbsolutePath. */
    @Test
    fun urlForms() {
        assertEquals("a.example/x", LinkUtils.cleanUrl("https://WWW.a.example//x/?q=1"))
        assertEquals("http://a.example/x", LinkUtils.cleanUserInputUrl("http://www.a.example//x/"))
        assertEquals("http://a.example/x?q=1", LinkUtils.cleanUserInputUrl("a.example/x?q=1"))
        assertEquals("sub.a.example", LinkUtils.getDomain("https://www.sub.a.example/x?y=a.b"))
        assertEquals("NA", LinkUtils.getDomain("nothing"))
        assertEquals("http://a.example/x", LinkUtils.getHttpCallableURL("a.example//x/"))
        assertEquals("https://a.example/x?q=1", LinkUtils.getHttpCallableURL("https://a.example/x?q=1"))
        // Only a single leading slash counts as relative; // is protocol-relative, and a bare file
        // name counts as neither.
        assertEquals(listOf(true, false, false), listOf("/i.png", "//cdn/i.png", "i.png").map { LinkUtils.isRelativePath(it) })
        // The path is appended to the cleaned base rather than to the host root, so /i.png under
        // //b/ lands at /b/i.png.
        assertEquals("https://a.example/b/i.png", LinkUtils.getAbsolutePath("https://a.example//b/", "/i.png"))
    }

    /** splitktx: tokens and delimiters in order, adjacent delimiters, earliest delimiter wins, the rest always added. */
    @Test
    fun split() {
        // Delimiters are kept as tokens, so two adjacent commas give two separate entries with
        // nothing between them.
        assertEquals(listOf("a", ",", ",", "b"), "a,,b".splitktx(","))
        assertEquals(listOf("a", " ", "b", "\n", "c"), "a b\nc".splitktx(" ", "\n"))
        // Where two delimiters match at the same position, the one listed first is used, so the
        // two spaces form a single token.
        assertEquals(listOf("a", "  ", "b"), "a  b".splitktx("  ", " "))
        // A trailing delimiter leaves an empty final token, and empty input gives one empty token.
        assertEquals(listOf("a", " ", ""), "a ".splitktx(" "))
        assertEquals(listOf(""), "".splitktx(" "))
    }

    /** Title: og:title, name og:title, meta title, <title>, else (or when blank) the cleaned URL; cut at 1024. */
    @Test
    fun previewTitle() {
        // Case i drops the first i tags, so each case shows the next rule winning once the higher
        // ones are gone. The last case has no title source and falls back to the cleaned page URL.
        val tags = listOf("<meta property=\"og:title\" content=\"1\">", "<meta name=\"og:title\" content=\"2\">",
            "<meta name=\"title\" content=\"3\">", "<title>4</title>", "")
        val titles = tags.indices.map {
            LinkPreviewUtil.buildLink(Jsoup.parse("<html><head>${tags.drop(it).joinToString("")}</head></html>"), "u", "https://www.a.example/x/?q").title
        }
        assertEquals(listOf("1", "2", "3", "4", "a.example/x"), titles)
        // A blank og:title is still taken as the source; being blank, it yields the cleaned URL
        // rather than the <title> text.
        assertEquals("a.example/x", LinkPreviewUtil.buildLink(
            Jsoup.parse("<meta property=\"og:title\" content=\" \"><title>4</title>"), "u", "https://a.example/x").title)
        // The 2000-character title comes back cut to 1024.
        assertEquals(1024, LinkPreviewUtil.getTitle(Jsoup.parse("<title>${"x".repeat(2000)}</title>"))!!.length)
    }

    /** Image: og:image, name og:image, meta image, itemprop, .ico favicon, first img; relative and // paths made absolute. */
    @Test
    fun previewImage() {
        val tags = listOf("<meta property=\"og:image\" content=\"/1\">", "<meta name=\"og:image\" content=\"/2\">",
            "<meta name=\"image\" content=\"/3\">", "<meta itemprop=\"image\" content=\"/4\">", "<link rel=\"icon\" href=\"/5.ico\">")
        // 0..tags.size runs one case past the meta list, where only the body's <img> is left.
        val images = (0..tags.size).map {
            LinkPreviewUtil.buildLink(Jsoup.parse("<html><head>${tags.drop(it).joinToString("")}</head><body><img src=\"/6\"></body></html>"),
                "u", "https://a.example/p/?q=1").imageUrl
        }
        assertEquals((1..6).map { "https://a.example/p/$it" + if (it == 5) ".ico" else "" }, images)
        // A protocol-relative source becomes an https URL on its own host.
        assertEquals("https://cdn.example/i.png", LinkPreviewUtil.buildLink(Jsoup.parse("<img src=\"//cdn.example/i.png\">"), "u", "https://a.example/p").imageUrl)
        // An absolute source keeps its own host and scheme, with its doubled and trailing slashes
        // tidied.
        assertEquals("http://x.example/i.png", LinkPreviewUtil.buildLink(Jsoup.parse("<img src=\"http://x.example//i.png/\">"), "u", "https://a.example/p").imageUrl)
        // With no image source at all, imageUrl stays null.
        assertNull(LinkPreviewUtil.buildLink(Jsoup.parse("<p>x</p>"), "u", "https://a.example/p").imageUrl)
    }

    /** OkHttp preview from 127.0.0.1: an image/ type becomes the image, an application/ type has none, a 404 calls onFailed. */
    @Test
    fun previewResponses() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // The dispatcher answers by path: an image, a PDF, and 404 for anything else.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/i.png" -> MockResponse().setHeader("Content-Type", "image/png").setBody("png")
                "/d.pdf" -> MockResponse().setHeader("Content-Type", "application/pdf").setBody("pdf")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val base = "http://127.0.0.1:${server.port}"
        fun preview(path: String): Any {
            // The listener may run on OkHttp's thread. A one-slot queue hands the first success or
            // failure back, and poll waits up to 10 seconds, with the !! failing the test on a
            // timeout.
            val result = ArrayBlockingQueue<Any>(1)
            LinkPreviewUtil.previewOkHttp(OkHttpClient(), base + path, object : OnLinkPreviewListener {
                override fun onComplete(responseCode: Int) {}
                override fun onSuccess(link: Link) { result.add(link) }
                override fun onFailed(e: Exception) { result.add(e) }
            })
            return result.poll(10, TimeUnit.SECONDS)!!
        }
        val image = preview("/i.png") as Link
        // An image response needs no HTML: the URL itself becomes imageUrl, its cleaned form
        // without scheme becomes the title, and the host becomes the domain.
        assertEquals(listOf("$base/i.png", "127.0.0.1:${server.port}/i.png", "127.0.0.1", "image/png"),
            listOf(image.imageUrl, image.title, image.domain, image.contentType))
        val pdf = preview("/d.pdf") as Link
        // A non-image binary type keeps the cleaned URL as title but gets no image.
        assertEquals(listOf(null, "127.0.0.1:${server.port}/d.pdf", "application/pdf"), listOf(pdf.imageUrl, pdf.title, pdf.contentType))
        // The 404 must reach onFailed rather than onSuccess.
        assertTrue(preview("/none") is Exception)
        server.shutdown()
    }

    /** getURLType: no URL clears originalUrl, a new URL is stored raw, the same URL again is SAME_URL. */
    @Test
    fun urlType() {
        // getURLType and the NO_URL, NEW_URL and SAME_URL values are instance members of the
        // dialog activity, so a full activity is set up.
        val dialog = Robolectric.buildActivity(NewLinkDialogActivity::class.java).setup().get()
        val link = Link()
        assertEquals(dialog.NO_URL, dialog.getURLType("no url #t", link.apply { originalUrl = "x" }))
        assertEquals("", link.originalUrl)
        assertEquals(dialog.NEW_URL, dialog.getURLType("see https://www.a.example//x/ #t", link))
        assertEquals("https://www.a.example//x/", link.originalUrl)
        // Compared against that raw originalUrl, the same URL with another tag counts as SAME_URL.
        assertEquals(dialog.SAME_URL, dialog.getURLType("https://www.a.example//x/ #u", link))
    }

    /** SpanUtil: every case-insensitive title match highlighted; tag spans at their own spots; no tags hides; a tap filters. */
    @Test
    fun spans() {
        val tv = TextView(RuntimeEnvironment.getApplication())
        // The empty query entry adds no span, while each of the three case variants gets one.
        SpanUtil.titleSearchMatch(tv, "Kotlin and kotlin, KOTLIN", arrayListOf("kotlin", ""))
        assertEquals(listOf("Kotlin", "kotlin", "KOTLIN"), spanned(tv.text, BackgroundColorSpan::class.java))
        val lavm = LinkAdapterViewModel()
        val calls = mutableListOf<Pair<Int, Link?>>()
        // "#a" is also a prefix of "#ab". Spans starting at 0 and 5 in "#ab  #a  " show that each
        // tag is spanned at its own place, not at its first textual match.
        SpanUtil.tagSpans(tv, Link().apply { tags = arrayListOf("#ab", "#a") }, lavm) { c, l -> calls += c to l }
        val spans = (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java)
        assertEquals(listOf(0, 5), spans.map { (tv.text as Spanned).getSpanStart(it) })
        // Tapping the second span sets the view model's filter to that tag alone and calls back
        // once with FILTER_LINKS and a null link.
        spans[1].onClick(tv)
        assertEquals(listOf("#a"), lavm.filterTags)
        assertEquals(listOf(Constants.FILTER_LINKS to null), calls)
        // A link without tags hides the view.
        SpanUtil.tagSpans(tv, Link(), lavm) { _, _ -> }
        assertEquals(View.GONE, tv.visibility)
    }
}
