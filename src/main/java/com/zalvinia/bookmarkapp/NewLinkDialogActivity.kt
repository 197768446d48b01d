/*
 * Dialog-styled activity that takes typed or shared text, finds a URL in it, highlights the text,
 * and after a short pause fetches a preview before handing the link back. Each text change reaches
 * onChangeListener, which classifies the text with getURLType and re-highlights it. It then either
 * collapses the preview panel or schedules linkPreview. linkPreview debounces with a Timer, then a
 * coroutine fills title and domain and calls toggleLinkPreview, which either fetches over OkHttp
 * and answers through onSuccess/onFailed, or expands at once when offline. The shared link field
 * gathers url, tags and originalUrl and is what the save button returns.
 */
package com.zalvinia.bookmarkapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.zalvinia.bookmarkapp.databinding.ActivityNewLinkDialogBinding
import com.zalvinia.bookmarkapp.listeners.OnLinkPreviewListener
import com.zalvinia.bookmarkapp.listeners.OnTextChangedListener
import com.zalvinia.bookmarkapp.obervers.LinkTextWatcher
import com.zalvinia.bookmarkapp.utils.ConnectionUtil
import com.zalvinia.bookmarkapp.utils.LinkImageUtil
import com.zalvinia.bookmarkapp.utils.LinkPreviewUtil
import com.zalvinia.bookmarkapp.utils.LinkUtils
import com.zalvinia.bookmarkapp.utils.NetworkInterceptor
import com.zalvinia.bookmarkapp.utils.PicassoUtil
import com.zalvinia.bookmarkapp.vo.Link
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import timber.log.Timber

class NewLinkDialogActivity : AppCompatActivity(), OnTextChangedListener, OnLinkPreviewListener {

    lateinit var binding: ActivityNewLinkDialogBinding

    lateinit var linkTextWatcher: LinkTextWatcher
    /**
     * Result of LinkUtils.highlight: first is the highlighted text put back into the field, second
     * is a Link whose tags are copied onto link.
     */
    lateinit var outHighlight: Pair<CharSequence, Link>

    /**
     * Working link, mutated by getURLType (originalUrl), highlight (tags), onChangeListener (url)
     * and linkPreview (title, domain); expand replaces it with the previewed instance.
     */
    var link = Link()
    /**
     * Text as of the last highlight, compared trimmed so whitespace-only edits do not
     * re-highlight.
     */
    var lastText = ""
    var cursorLocation = 0
    /**
     * Result code sent with the NEW_LINK extra when the user saves.
     */
    val RESULT_NEW_LINK_CODE = 201


    /**
     * Classification values returned by getURLType and kept in resultCode.
     */
    val NO_URL = 0
    val NEW_URL = 1
    val SAME_URL = 2

    var resultCode = NO_URL


    lateinit var connectivityManager: ConnectivityManager

    lateinit var httpClient: OkHttpClient

    /**
     * Replaced on each linkPreview call, because a cancelled Timer cannot schedule new tasks.
     */
    private var timer = Timer()
    private val DELAY = 500L // Milliseconds

    lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_new_link_dialog)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setFinishOnTouchOutside(false)

        binding.btnSaveLink.setOnClickListener {

            val returnIntent = Intent()
            returnIntent.putExtra("NEW_LINK", link)
            setResult(RESULT_NEW_LINK_CODE, returnIntent)
            finish()
        }

        linkTextWatcher = LinkTextWatcher(this)
        binding.etLinkURL.addTextChangedListener(linkTextWatcher)

        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Text shared into the activity is put in the field and processed at once, so a shared URL
        // is previewed without typing.
        intent.getSerializableExtra("SHARED_TEXT")?.let {
            binding.etLinkURL.setText(it as String)
            onChangeListener()
        }
    }

    override fun onChangeListener() {
        var newText = binding.etLinkURL.text.toString()

        // Captured before highlight rewrites the text, so the cursor can be put back afterwards.
        this.cursorLocation = binding.etLinkURL.selectionStart

        // Every edit disables saving; only SAME_URL here or a finished expand turns it back on.
        this.setSaveButtonEnabled(false)

        // Besides classifying, this updates link.originalUrl, so the next edit is compared against
        // this URL.
        this.resultCode = this.getURLType(newText, this.link)

        if (newText.trim() != this.lastText.trim()) {
            highlight()
            this.lastText = newText
        }

        if (resultCode == NO_URL) {
            this.collapse()
        } else if (resultCode == NEW_URL) {

            // reset views --> wait for new link preview
            this.collapse()

            // set link url
            this.link.url = this.link.originalUrl ?: ""

            // start the preview only if the URL is not empty
            if (this.link.url.trim().isNotEmpty()) {
                this.linkPreview()
            }

        } else if (resultCode == SAME_URL) {
            this.setSaveButtonEnabled(true)
        }

    }

    /**
     * Returns NEW_URL when the extracted URL differs from currentLink.originalUrl and stores it
     * there, SAME_URL when it matches, NO_URL when none is found (clearing originalUrl). Example:
     * the first edit containing a URL yields NEW_URL; later edits that keep the same URL yield
     * SAME_URL. A null extraction still counts as NEW_URL but stores "", so onChangeListener skips
     * the preview.
     */
    fun getURLType(text: String, currentLink: Link): Int {

        if (LinkUtils.containsURL(text) && text.trim().isNotEmpty()) {

            var extractedUrl = LinkUtils.getURL(text)

            // check if URL is not the same as the original
            if (currentLink.originalUrl != extractedUrl) {

                currentLink.originalUrl = extractedUrl ?: ""

                // new URL
                return NEW_URL

            } else {
                // same URL
                return SAME_URL
            }

        } else {
            // no URL found
            currentLink.originalUrl = ""
            return NO_URL
        }
    }

    // highlight hastages and url in et_link_url
    fun highlight() {
        // save the newText
        val textWithHastages =  binding.etLinkURL.text.toString()

        // remove the selected text view text change listener
        binding.etLinkURL.removeTextChangedListener(this.linkTextWatcher)

        // clear the selected text view for highlight
        binding.etLinkURL.text.clear()

        // send selected (et) edittext text to apply highlighting
        this.outHighlight = LinkUtils.highlight(textWithHastages)

        // set highlighted severalText
        binding.etLinkURL.setText(this.outHighlight.first)

        // keep the extracted hashtags as the link tags
        link.tags = outHighlight.second.tags

        // Important to set this after setText to set cursor location
        binding.etLinkURL.setSelection(cursorLocation)

        // After setText add text change listener again
        binding.etLinkURL.addTextChangedListener(this.linkTextWatcher)

        binding.etLinkURL.text.toString()
    }

    // called when user enter a URL, it will start a timer and delay the previews for 500 ms
    fun linkPreview() {
        // before trying again, cancel all the previous jobs.
        timer.cancel()
        timer = Timer()
        // Edits less than 500 ms apart cancel the pending task, so only the last one starts a
        // preview.
        timer.schedule(object : TimerTask() {
            override fun run() {

                // Cancels a preview coroutine still running from an earlier URL before starting a
                // new one.
                if (::job.isInitialized) {
                    if (job.isActive) {
                        job.cancel()
                    }
                }

                // The timer runs on its own thread; launching on Main lets the preview code touch
                // views.
                job = GlobalScope.launch(Dispatchers.Main){
                    // first set the title and domain
                    link.title = LinkUtils.cleanUrl(link.url)
                    link.domain = LinkUtils.getDomain(link.url)

                    // start the metdata preview
                    toggleLinkPreview(link, true)
                }
            }
        }, DELAY)
    }

    // download and extract title, site and image from hypertext and show them in the UI
    internal fun toggleLinkPreview(link: Link, toggle: Boolean) {
        // A false toggle only hides the preview panel.
        if (toggle) {
            this.onLinkPreviewInProgress(true)
            if (ConnectionUtil.isConnected(this.connectivityManager)) {
                // Client built once on first online preview and reused afterwards.
                if (!::httpClient.isInitialized) {
                    httpClient = OkHttpClient.Builder()
                        .callTimeout(0, TimeUnit.SECONDS)
                        .addNetworkInterceptor(NetworkInterceptor()).build()
                }
                LinkPreviewUtil.previewOkHttp(httpClient, link.url, this)
            }
            else {

                // Offline, no fetch happens; the URL is rebuilt from its scheme part and remainder
                // and shown with the title and domain set in linkPreview.
                link.url = LinkUtils.getHttp(link.url) + LinkUtils.removeHttp(link.url)
                this.expand(link)
            }
        } else {
            collapse()
        }
    }

    fun collapse() {
        binding.layoutLinkMeta.layoutParams.height = 0
        binding.layoutLinkMeta.visibility = View.GONE
        binding.tvLinkTitle.text = ""
        binding.tvLinkDomain.text = ""
    }

    fun expand(link: Link) {
        this.link = link
        lifecycleScope.launch(Dispatchers.Main) {
            // Measures at the parent's exact width with unspecified height to learn the panel's
            // natural height while it may still be GONE.
            binding.layoutLinkMeta.measure(View.MeasureSpec.makeMeasureSpec((binding.layoutLinkMeta.parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            this@NewLinkDialogActivity.setSaveButtonEnabled(true);
            val targetHeight = binding.layoutLinkMeta.measuredHeight

            //clear background to have smooth animation
            binding.ivLinkImage.setBackground(null);

            binding.layoutLinkMeta.layoutParams.height = 0
            binding.layoutLinkMeta.visibility = View.VISIBLE
            // Height is taken from animatedFraction, not the animated value: with targetHeight
            // 300, a fraction of 0.5 gives 150 px.
            val valueAnimator = ValueAnimator.ofInt(binding.layoutLinkMeta.measuredHeight, targetHeight)
            valueAnimator.interpolator = AccelerateInterpolator()
            valueAnimator.duration = 450 // milliseconds
            valueAnimator.addUpdateListener { animator ->
                val layoutParams = binding.layoutLinkMeta.layoutParams
                layoutParams.height = (targetHeight * animator.animatedFraction).toInt()
                binding.layoutLinkMeta.layoutParams = layoutParams
            }

            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // WRAP_CONTENT after the animation lets the panel resize when the title,
                    // domain and image are filled in.
                    binding.layoutLinkMeta.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.tvLinkTitle.text = link.title
                    binding.tvLinkDomain.text = link.domain

                    // show the link image if available w/ picasso
                    LinkImageUtil.loadImage(link, binding.ivLinkImage, PicassoUtil::loadImageLinkFit)

                    // Hides the spinner shown by toggleLinkPreview, so it stays visible through
                    // the fetch and the animation.
                    onLinkPreviewInProgress(false)
                }
            })
            valueAnimator.start()
        }
    }

    /**
     * The fetched Link lacks the typed tags and originalUrl, so they are copied before it replaces
     * link in expand; this keeps later SAME_URL checks working.
     */
    override fun onSuccess(link: Link) {
        Timber.i("onSuccess: -->")
        // The previewed link keeps the typed tags and URL.
        link.tags = this.link.tags
        link.originalUrl = this.link.originalUrl
        expand(link)
    }


    /**
     * On failure the current link is still expanded, showing the title and domain set before the
     * fetch.
     */
    override fun onFailed(e: Exception) {
        Timber.i("onFailed: -->")
        expand(link);
    }

    override fun onComplete(responseCode: Int) {
        Timber.i("onComplete: -->")
    }

     fun onLinkPreviewInProgress(inProgress: Boolean) {
         binding.progressCircle.visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    /**
     * Enabled state and background colour change together, so the colour always shows whether
     * saving is possible.
     */
    fun setSaveButtonEnabled(enable: Boolean) {
        binding.btnSaveLink.isEnabled = enable
        if (enable)
            binding.btnSaveLink.setBackgroundResource(R.color.blue)
        else
            binding.btnSaveLink.setBackgroundResource(R.color.lightgray)
    }
}
