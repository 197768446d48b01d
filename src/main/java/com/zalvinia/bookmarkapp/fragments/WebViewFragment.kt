/*
 * Shows a link's page inside a WebView with JavaScript enabled, taking the Link from the "link"
 * argument. The activity title starts as the link's title. Once a page finishes loading, the title
 * is replaced by the page title, which is also written into the Link before it goes to
 * loadUnloadedLink.
 */
package com.zalvinia.bookmarkapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.extensions.getViewModel
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link

class WebViewFragment : Fragment() {

    private lateinit var mainViewModel : MainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Without the argument a default Link() is used, and its url is what loadUrl receives.
        var link = arguments?.getSerializable("link") as Link? ?: Link()

        mainViewModel = activityViewModel

        var view = inflater.inflate(R.layout.fragment_web_view, container, false)

        var webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true

        activity?.title = link.title

        // keep navigation inside the WebView and update the title once the page has loaded
        webView.webViewClient = object : WebViewClient() {

            // This runs for every page that finishes loading, including followed links, so the
            // Link ends up holding the title of the last page shown.
            override fun onPageFinished(view: WebView?, url: String?) {
                activity?.title = webView.title

                link.title = webView.title!!
                loadUnloadedLink(link)
            }

        }
        webView.loadUrl(link.url)

        return view
    }

    fun loadUnloadedLink(link: Link){}

    /**
     * Resolved from the hosting activity on each access, and the !! throws if the fragment is not
     * attached.
     */
    val activityViewModel: MainViewModel
        get() = activity!!.getViewModel(MainViewModel::class.java)

}
