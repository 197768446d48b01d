/*
 * Shows a window-width editor for one bookmark's tags, returning the edited link to the caller.
 * onCreate reads a Link and the known tag names from the launching intent, fills in the title,
 * domain and image, and pre-fills the tag field with the link's current tags. The field suggests
 * known tags, with the text split into tokens by SpaceTokenizer. Each text change reaches
 * onChangeListener through LinkTextWatcher; when the input holds a tag, highlight() rewrites the
 * field and stores the parsed result in outHighlight. Saving copies that result's tags into the
 * link and returns it under "TAGGED_LINK".
 */
package com.zalvinia.bookmarkapp

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ArrayAdapter
import com.zalvinia.bookmarkapp.databinding.ActivityTaggingBinding
import com.zalvinia.bookmarkapp.extensions.getViewModel
import com.zalvinia.bookmarkapp.listeners.OnTextChangedListener
import com.zalvinia.bookmarkapp.obervers.LinkTextWatcher
import com.zalvinia.bookmarkapp.utils.LinkImageUtil
import com.zalvinia.bookmarkapp.utils.LinkUtils
import com.zalvinia.bookmarkapp.utils.PicassoUtil
import com.zalvinia.bookmarkapp.utils.SpaceTokenizer
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import timber.log.Timber

class TaggingActivity : AppCompatActivity(), OnTextChangedListener {

    lateinit var binding: ActivityTaggingBinding
    /**
     * The first element is the styled text shown in the field; the second is a Link carrying the
     * tags parsed by the latest highlight() pass.
     */
    lateinit var outHighlight:  Pair<CharSequence, Link>
    lateinit var link: Link
    /**
     * Result code passed to setResult, so the caller sees 202 rather than RESULT_OK.
     */
    val RESULT_LINK = 202
    var cursorLocation: Int = 0

    var tags: ArrayList<String> = arrayListOf()

    lateinit var linkTextWatcher: LinkTextWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tagging)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setFinishOnTouchOutside(false)

        link = intent.getSerializableExtra("link") as Link
        tags =  intent.getSerializableExtra("tags") as ArrayList<String>
        Timber.i("--> ${link.id}")

        linkTextWatcher = LinkTextWatcher(this)


        binding.etLinkTags.addTextChangedListener(linkTextWatcher)

        binding.tvLinkTitle.text = link.title
        binding.tvLinkDomain.text = link.domain

        LinkImageUtil.loadImage(link, binding.ivLinkImage, PicassoUtil.Companion::loadImageLinkFit)

        // The watcher is attached before this append, so the pre-filled tags go through it just
        // like typed text.
        binding.etLinkTags.text.append(link.tags.joinToString ( "  "))

        var adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tags)
        binding.etLinkTags.setAdapter(adapter)
        // A threshold of 1 shows suggestions after a single typed character.
        binding.etLinkTags.threshold=1
        binding.etLinkTags.setTokenizer(SpaceTokenizer())

        binding.btnSaveTags.setOnClickListener {
            val intent = Intent()
            // Tags are taken from the parsed Link in outHighlight, not from the raw text in the
            // field.
            link.tags = outHighlight.second.tags
            Timber.i("--> new tags ${link.tags}")

            intent.putExtra("TAGGED_LINK", link)
            setResult(RESULT_LINK, intent);
            finish()
        }
    }

    fun getActivityViewModel() : MainViewModel{
        return this.getViewModel(MainViewModel::class.java)
    }



    override fun onChangeListener() {

        val input = binding.etLinkTags.text.toString()
        // The caret offset is saved before highlight() replaces the text, because replacing the
        // text moves the caret.
        cursorLocation = binding.etLinkTags.getSelectionStart()
        // Input with no tag, or made only of whitespace, disables saving.
        if(LinkUtils.containsTag(input) && input.trim().isNotEmpty()) {
            highlight()
            setSaveButtonEnabled(true)
        }else{
            setSaveButtonEnabled(false)
        }

    }

    fun highlight(){
        Timber.i("--> highlight()")

        var rawInput = binding.etLinkTags.text.toString()
        // The watcher is detached while the text is rewritten here; otherwise clear and setText
        // would trigger onChangeListener again and loop back into this method.
        binding.etLinkTags.removeTextChangedListener(linkTextWatcher)

        binding.etLinkTags.text.clear()
        outHighlight = LinkUtils.highlight(rawInput)
        binding.etLinkTags.setText(outHighlight.first)

        binding.etLinkTags.setSelection(cursorLocation)
        binding.etLinkTags.addTextChangedListener(linkTextWatcher)

    }

    fun setSaveButtonEnabled(enable:Boolean){
        binding.btnSaveTags.isEnabled = enable
        if(enable){
            binding.btnSaveTags.setBackgroundResource(R.color.blue)
        }else{
            binding.btnSaveTags.setBackgroundResource(R.color.lightgray)
        }

    }

    /**
     * Returns the caret's pixel position inside the text layout. The ascent is negative, so adding
     * it to the baseline gives the top of the line. For example, a baseline of 40 and an ascent of
     * -30 give y = 10.
     */
    fun getCursorPosition(): Pair<Int, Int> {
        val currentPosition = binding.etLinkTags.selectionStart
        val layout = binding.etLinkTags.layout
        val line = layout.getLineForOffset(currentPosition)
        val baseline = layout.getLineBaseline(line)
        val ascent = layout.getLineAscent(line)
        val x = layout.getPrimaryHorizontal(currentPosition).toInt()
        val y = baseline + ascent
        return Pair(x, y)
    }

}
