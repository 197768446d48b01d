/*
 * Shows the user's saved links in a vertical list with a row of tag chips, a search box and an add
 * button. MainViewModel, taken from the activity, holds the links. Each load or filter call hands
 * it notifyDataSetChanged as a callback, which pushes the result into LinkAdapter and rebuilds the
 * chips. The active filter tags live in the adapter's linkAdapterViewModel, so chips, search and
 * the optional "selectedTag" argument all change the same list. LinkAdapter reports taps through
 * controllers. New or retagged links from NewLinkDialogActivity and TaggingActivity come back
 * through onActivityResult.
 */
package com.zalvinia.bookmarkapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalvinia.bookmarkapp.MainActivity
import com.zalvinia.bookmarkapp.NewLinkDialogActivity
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.TaggingActivity
import com.zalvinia.bookmarkapp.adapters.LinkAdapter
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.extensions.getViewModel
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.utils.LinkUtils
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link

import timber.log.Timber

class HomeFragment : Fragment() {

    // Controllers - Request
    val START_TAGGING = 1
    val FILTER_LINKS = 2
    val SHARE_LINKS = 3
    val OPEN_URL = 4

    /**
     * Activity request codes; onActivityResult compares against them to decide whether the
     * returned extra is a new link or a retagged one.
     */
    val REQUEST_NEW_LINK_FROM_HomeFragment = 101
    val REQUEST_TAGGING = 201

    var title : String = "Home"
    /**
     * Only read by the scroll listener and never reassigned here, so the FAB comes back on every
     * upward or zero scroll.
     */
    private var listType = Constants.HOME_LIST

    private lateinit var app : App
    private lateinit var adapterHomeLinks : LinkAdapter

    private lateinit var mainViewModel : MainViewModel

    private lateinit var recyclerViewLinks : RecyclerView
    private lateinit var chipGroup : ChipGroup
    private lateinit var fab : FloatingActionButton
    private lateinit var searchView : SearchView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        Timber.i("--> onCreateView")

        val view = inflater.inflate(R.layout.fragment_home, container, false)

        app = activity?.application as App
        // Taken from the activity's scope, so the links and filter state outlive this fragment's
        // view and are shared with the activity.
        mainViewModel = activityViewModel
        activity?.title = title

        // bind views
        recyclerViewLinks = view.findViewById(R.id.rvHomeLinks)
        chipGroup = view.findViewById(R.id.chipsGroup)
        fab = view.findViewById(R.id.fabAddLink)
        searchView = view.findViewById(R.id.searchView)

        // attach layout manager to rv
        recyclerViewLinks.layoutManager = LinearLayoutManager(context,  LinearLayoutManager.VERTICAL, false)

        // create adapter for rv
        adapterHomeLinks = LinkAdapter(mainViewModel, ::controllers)

        // listener to rv scroll changes
        recyclerViewLinks.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // A downward scroll (dy > 0) hides the FAB; any other dy, including the 0 reported
            // after layout changes, shows it again when listType is HOME_LIST.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 ) fab.hide()

                else if (listType == Constants.HOME_LIST) fab.show()
            }

        })

        recyclerViewLinks.adapter = adapterHomeLinks

        fabOnClickListener()

        // Searchview listener
        addSearchViewListener(searchView)

        // ready user links array; a tag chosen on My Tags filters them from the start
        val selectedTag = arguments?.getString("selectedTag")
        // The tag is registered before the load so the callback filters with it already included.
        if (selectedTag != null) {
            adapterHomeLinks.linkAdapterViewModel.addFilterTag(selectedTag)
            mainViewModel.getUserLinksWithInitFilter(::filterUserlinksBySelectedTags)
        } else getUserLinks()

        return view
    }

    /**
     * Looked up again on each access; requireActivity throws if the fragment is not attached.
     */
    val activityViewModel: MainViewModel
        get() = requireActivity().getViewModel(MainViewModel::class.java)

    fun controllers(request: Int, link: Link? = null) {

        // START_TAGGING, SHARE_LINKS and OPEN_URL need a non-null link or the !! throws. FILTER_LINKS
        // (a tapped tag) filters by the adapter's tags; any other code does nothing here.
        if (request == START_TAGGING) startTaggingActivity(link!!)

        else if (request == FILTER_LINKS) filterUserlinksBySelectedTags()

        else if (request == SHARE_LINKS) shareLinkToOtherApp(link!!)

        else if (request == OPEN_URL) (activity as MainActivity).navigateToWebView(link!!)
    }

    /**
     * The dialog's reply arrives in onActivityResult under REQUEST_NEW_LINK_FROM_HomeFragment and
     * is passed to addLink.
     */
    fun fabOnClickListener() {

        fab.setOnClickListener { _ ->

            val intent = Intent(context, NewLinkDialogActivity::class.java)

            startActivityForResult(intent, REQUEST_NEW_LINK_FROM_HomeFragment)
        }
    }

    /**
     * Tags are gathered from all of userLinks, not just the displayed ones, without duplicates and
     * in first-seen order; links tagged [#a, #b] and [#b, #c] send [#a, #b, #c].
     */
    private fun startTaggingActivity(link: Link) {

        val intent = Intent(context, TaggingActivity::class.java)

        intent.putExtra("link", link)

        // extract tags from all links
        val tags = ArrayList<String>()
        for (l in mainViewModel.userLinks)
            for (t in l.tags) if (!tags.contains(t)) tags.add(t)

        intent.putExtra("tags", tags)

        startActivityForResult(intent, REQUEST_TAGGING)
    }

    /**
     * The shared text is the title, a blank line, then the URL; the chooser has no title.
     */
    private fun shareLinkToOtherApp(link: Link) {

        val shareLink = Intent()
        shareLink.action = Intent.ACTION_SEND
        shareLink.putExtra(Intent.EXTRA_TEXT, "${link.title}\n\n${link.url}")
        shareLink.type = "text/plain"
        startActivity(Intent.createChooser(shareLink, null))
    }

    /**
     * Passes the adapter's live filterTags list; the view model reports its result through
     * notifyDataSetChanged.
     */
    private fun filterUserlinksBySelectedTags() {

        mainViewModel.filterUserlinksBySelectedTags(
            tags = adapterHomeLinks.linkAdapterViewModel.filterTags,
            notify = ::notifyDataSetChanged)
    }

    fun addSearchViewListener(searchView: SearchView) {

        // Searchview listener
        searchView.queryHint = "..."
        // Both callbacks return false so SearchView keeps its default handling. A search runs on
        // submit, or when the text becomes empty, which reapplies only the tag filters; typing
        // alone does not search.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchLinksByQuery(query ?: "")
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                if (newText != null && newText.isEmpty()) {
                    searchLinksByQuery(newText?: "")
                }

                return false
            }
        })

        // close button
        val imClose = searchView.findViewById(R.id.search_close_btn) as ImageView
        // Clears the text without submitting, empties the view model's queries and refilters by
        // tags. Filter tags added by earlier searches stay active.
        imClose.setOnClickListener { _ ->

            Timber.i("--> imClose")

            searchView.setQuery("", false)
            mainViewModel.queries.clear()
            filterUserlinksBySelectedTags()
        }
    }

    fun addLink(link: Link) {

        Timber.i("--> New.inkAdapter : HomeFragment.addLink() ${link.title}")


        // At 2000 or more links the toast is shown and nothing is added.
        if (mainViewModel.userLinks.size >= 2000) {
            Toast.makeText(context, "Max limit (2000 links) reached!", Toast.LENGTH_LONG).show()
            return
        }

        mainViewModel.addLink(link)

        // notify recyclerview to insert new item at index 0
        recyclerViewLinks.scrollToPosition(0)
        // Only the adapter is notified, so chips for the new link's tags appear at the next
        // notifyDataSetChanged.
        adapterHomeLinks.notifyItemInserted(0)
    }

    /**
     * The returned link is matched by id, not identity. If no displayed link has that id,
     * indexOfFirst gives -1 and the lookup throws IndexOutOfBoundsException.
     */
    fun updateTag(link: Link) {

        // return the index of the link from mainViewModel.displayLinks
        val index = mainViewModel.displayLinks.indexOfFirst {
            it.id == link.id
        }

        // get link from displayLinks
        val originalLink = mainViewModel.displayLinks[index]

        // update tags
        mainViewModel.updateTags(originalLink, link.tags)

        // Unlike the callback path, this refresh leaves the chip row as it was.
        adapterHomeLinks.notifyDataSetChanged()
    }

    fun getUserLinks() {
        Timber.i("--> getUserLinks()")
        mainViewModel.getUserLinks(::notifyDataSetChanged)
    }

    /**
     * Terms are split on single spaces, and blanks are dropped. Terms that LinkUtils.isTag accepts
     * join the persistent filter tags, and the rest are matched as text. Tag filtering runs first,
     * then filterByQuery narrows the result; each step calls notifyDataSetChanged.
     */
    fun searchLinksByQuery(query: String) {

        // split query into terms
        val terms = query.split(" ")
            .filter { it.trim().isNotEmpty() }
            .map {it.trim()}

        // extract tags
        val tags = terms.filter { LinkUtils.isTag(it) }

        // add tags to filter tags
        for (t in tags)
            adapterHomeLinks.linkAdapterViewModel.addFilterTag(t)

        // rest of the terms
        val queries = terms.filter { !LinkUtils.isTag(it) }

        // filter by tags
        filterUserlinksBySelectedTags()

        // if there is queries filter by queries
        if (queries.size > 0) {
            mainViewModel.filterByQuery(
                queries = queries as ArrayList<String>,
                notify = ::notifyDataSetChanged)
        }

    }

    /**
     * The close icon drops the tag from the filters; a tap toggles selection and adds or removes
     * it. A chip starts selected when its tag is already filtering. The label drops every "#".
     */
    fun buildChip(tag: String) {

        // create chip view
        val chip = this.layoutInflater.inflate(R.layout.chip_view, chipGroup, false) as Chip

        chip.setOnCloseIconClickListener { _ ->

            adapterHomeLinks.linkAdapterViewModel.filterTags.remove(tag)
            filterUserlinksBySelectedTags()

        }

        // The view's own selected flag, flipped just before, decides whether the tag is added or
        // removed.
        chip.setOnClickListener{ v ->

            v.isSelected = !v.isSelected

            val isChecked = v.isSelected
            if (isChecked) {
                adapterHomeLinks.linkAdapterViewModel.filterTags.add(tag)
            } else{
                adapterHomeLinks.linkAdapterViewModel.filterTags.remove(tag)
            }
            filterUserlinksBySelectedTags()
        }

        if (adapterHomeLinks.linkAdapterViewModel.filterTags.contains(tag)) {
            chip.isSelected  = true
        }


        chip.text = tag.replace("#", "")

        // add chip view to chip group
        chipGroup.addView(chip)


    }

    /**
     * Callback for every view-model load and filter. The chips come from displayLinks rather than
     * the links argument; the set removes duplicate tags and keeps first-seen order. The chip row
     * is cleared and rebuilt each time, so a chip tap, which refilters, replaces every chip,
     * including the one tapped.
     */
    fun notifyDataSetChanged(links: List<Link>) {

        // update adapter
        adapterHomeLinks.updateItems(links)

        recyclerViewLinks.scrollToPosition(0)

        val tags = mutableSetOf<String>()
        for(l in mainViewModel.displayLinks) {

            if (l.tags.size > 0) {
                tags.addAll(l.tags)
            }
        }

        // remove all existing chips
        chipGroup.removeAllViews()

        Timber.i("--> notifyDataSetChanged() tags: ${tags.size}")
        for (t in tags) {

            buildChip(t)
        }

    }

    /**
     * resultCode is not checked. A reply without the expected extra, such as a cancel with null
     * data, yields a null link and is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Timber.i("--> HomeFragmegent.onActivityResult")

        super.onActivityResult(requestCode, resultCode, data)

        // Activity: NewLinkDialogActivity - Request code: REQUEST_NEW_LINK_FROM_HomeFragment
        if (requestCode == REQUEST_NEW_LINK_FROM_HomeFragment) {
            // retrieve new Link object from {NewLinkDialogActivity}
            val link : Link? = data?.extras?.getSerializable("NEW_LINK") as Link?

            Timber.i ("--> New.inkAdapter : HomeFragment.onActivityResult() ${link?.title}")

            if (link != null) {
                // add link to recyclerview
                addLink(link)
            }
        }

        // Activity: TaggingActivity - Request code: REQUEST_TAGGING
        else if (requestCode == REQUEST_TAGGING) {
            // retrieve tagged Link object from {TaggingActivity}
            val link : Link? = data?.extras?.getSerializable("TAGGED_LINK") as Link?

            if (link != null) {
                // update tags of the displayed link
                updateTag(link)
            }
        }
    }

}
