/*
 * Fills a link's thumbnail view. The view is first reset to a gray background. Then twitter.com
 * links get a fixed icon, links with an image URL are passed to the supplied loader, and PDF links
 * get a PDF icon.
 */
package com.zalvinia.bookmarkapp.utils

import android.widget.ImageView
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.vo.Link

class LinkImageUtil {
    companion object {
        fun loadImage(
            link: Link,
            ivLinkImage: ImageView,
            picassoFunc: (imageUrl: String, imageView: ImageView) -> Unit
        ) {

            // prepare ImageView by setting an empty background
            ivLinkImage.setBackgroundResource(R.color.lightgray)
            // Clearing the drawable keeps a reused view from showing a previous link's image; a
            // link matching no case below stays plain gray.
            ivLinkImage.setImageDrawable(null)

            // SPECIAL CASES
            if (link.domain == "twitter.com") {
                ivLinkImage.setBackgroundResource(R.color.twitterblue)
                ivLinkImage.setImageResource(R.drawable.ic_twitter_social_icon_square_color)
            } else {
                // GENERAL CASE => load it using picasso
                // download an image & load it using picasso
                if (link.imageUrl != null) {
                    picassoFunc.invoke(link.imageUrl ?: "", ivLinkImage)

                } else if (link.contentType == "application/pdf") {
                    ivLinkImage.setImageResource(R.drawable.ic_pdf)
                }
            }
        }
    }

}
