/*
 * Builds styled text for TextViews. titleSearchMatch paints a highlight background over every
 * case-insensitive occurrence of each query in a title. tagSpans joins a link's tags into one
 * string and turns each tag into a non-underlined clickable span. A tap on a tag either adds it as
 * a filter or becomes a long click on the view, depending on the LinkAdapterViewModel's clickable
 * flag. The view is hidden when the link has no tags.
 */
package com.zalvinia.bookmarkapp.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.viewmodels.LinkAdapterViewModel
import com.zalvinia.bookmarkapp.vo.Link

class SpanUtil{

    companion object{
        fun titleSearchMatch(textView: TextView, title: String, queries: ArrayList<String> ){
            val searchableText = title
            val spannableString = SpannableString(searchableText)
            queries.forEach { query ->
                // an empty query would match at the same index forever
                if (query.isEmpty()) return@forEach
                // Each search resumes after the previous match, so matches of one query do not
                // overlap. For example, "aa" in "aaaa" is highlighted at 0 and 2. Spans from
                // different queries may overlap and stack.
                var indexOfQuery = searchableText.indexOf(query,ignoreCase = true)
                while (indexOfQuery >= 0) {
                    spannableString.setSpan(
                        BackgroundColorSpan(
                            ContextCompat.getColor(
                                textView.context,
                                R.color.highlight
                            )
                        ),
                        indexOfQuery,
                        indexOfQuery + query.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    indexOfQuery = searchableText.indexOf(query, indexOfQuery + query.length,true)
                }
            }


            textView.text = spannableString
        }

        fun tagSpans(textView: TextView, link:Link, lavm: LinkAdapterViewModel?, controllers: (command: Int, link:Link?) -> Unit){
            val tags = link.tags

            // tags must be non-null; the !! throws otherwise.
            if (tags!!.isNotEmpty()) {
                textView.visibility = View.VISIBLE

                // Each tag is followed by two spaces, e.g. ["kotlin", "android"] gives "kotlin
                // android  ".
                var text = ""
                tags!!.forEach { tag ->
                    text += ("$tag  ")
                }

                val searchableText = text
                val spannableString = SpannableString(searchableText)

                // tags appear in order, so each one is searched after the previous one
                var searchFrom = 0
                tags!!.forEach { t ->

                    val clicableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {

                            // With a null view model, a tap on a tag does nothing.
                            lavm?.let {
                                // clickable: filter the links by this tag
                                if (lavm!!.clickable.value!!){
                                    // The tag is added to the filter first, then the controller is
                                    // told to refilter, with no link passed.
                                    lavm!!.addFilterTag(t)
                                    controllers(Constants.FILTER_LINKS,null)
                                } else{

                                    // A recorded long click on the tag view swallows this tap and
                                    // is only cleared. Otherwise the tap is forwarded as a long
                                    // click on textView, and the marker is reset afterwards.
                                    if (lavm!!.longClickedLinkOnTagView != null){
                                        lavm!!.longClickedLinkOnTagView = null
                                    } else{
                                        // long click on the linkView
                                        textView.performLongClick()
                                        lavm!!.longClickedLinkOnTagView = null
                                    }
                                }
                            }
                        }

                        // Draws tags in the lightblue color without the default link underline.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                            ds.color = ContextCompat.getColor(textView.context, R.color.lightblue);
                        }
                    }

                    // For ["android", "and"], the text is "android  and  ". Searching from 7 finds
                    // "and" at 9 rather than inside "android" at 0.
                    val start = searchableText.indexOf(t, searchFrom)
                    searchFrom = start + t.length
                    spannableString.setSpan(clicableSpan, start, start + t.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )

                }

                // Without LinkMovementMethod, taps never reach the ClickableSpans.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = spannableString
            } else{
                // A link with an empty tag list hides the view, so it takes up no space.
                textView.visibility = View.GONE
            }
        }

    }
}
