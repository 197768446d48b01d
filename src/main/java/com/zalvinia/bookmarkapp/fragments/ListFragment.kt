/*
 * Shows one bookmark list (favorite, later, archived or trash), chosen by the "listType" argument
 * and backed by MainViewModel. The view model hands link lists back through notifyDataSetChanged,
 * which replaces the LinkAdapter items. The adapter calls controllers with request codes to start
 * tagging, re-apply tag filters or share a link. Search splits a submitted query into tag words,
 * which join the adapter's filter tags and show as removable chips, and plain words sent to
 * filterByQuery. Tagging results come back through onActivityResult and update the matching
 * displayed link.
 */
package com.zalvinia.bookmarkapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.TaggingActivity
import com.zalvinia.bookmarkapp.adapters.LinkAdapter
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.extensions.getViewModel
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.utils.LinkUtils
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link

class ListFragment : Fragment() {

    /**
     * Stays 0 when there are no arguments; a value matching none of the four list constants loads
     * nothing and sets no title.
     */
    private var listType : Int = 0;

    private lateinit var recyclerViewLinks: RecyclerView
    private lateinit var adapterListLinks: LinkAdapter
    private lateinit var mainViewModel: MainViewModel
    private lateinit var chipGroup: ChipGroup
    private lateinit var app: App

    val REQUEST_LINK = 101

    val REQUEST_TAGGING = 201
    /**
     * Request codes the adapter passes to controllers through the callback given at construction.
     */
    val START_TAGGING = 1
    val FILTER_LINKS = 2
    val SHARE_LINKS = 3


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        arguments.apply {
            listType = this?.getInt("listType") ?: 0
        }
        app = activity?.application as App
        val view = inflater.inflate(R.layout.fragment_link,container,false)
        mainViewModel = activityViewModel
        recyclerViewLinks = view.findViewById(R.id.rvListLinks)
        recyclerViewLinks.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)


        // Cleared before getListLinks fills it, so the new list starts empty.
        mainViewModel.displayLinks.clear()

        adapterListLinks = LinkAdapter(mainViewModel,this::controllers,listType)

        recyclerViewLinks.adapter = adapterListLinks

        chipGroup = view.findViewById(R.id.chipsGroup)
        // Without this, onCreateOptionsMenu is never called and the search action is not added.
        this.setHasOptionsMenu(true)

        getListLinks(listType)


        if (listType == Constants.FAV_LIST) {
            activity?.title = "Favorite List"
        } else if (listType == Constants.LATER_LIST) {
            activity?.title = "Later List"
        } else if (listType == Constants.ARCHIVED_LIST) {
            activity?.title = "Archived List"
        } else if (listType == Constants.TRASH_LIST) {
            activity?.title = "Trash List"
        }



        return view

    }


    /* communication link */
    fun controllers(request: Int, link: Link? = null) {
        // START_TAGGING and SHARE_LINKS need a non-null link or the !! throws. FILTER_LINKS
        // ignores the link, and any other code does nothing.
        if(request == START_TAGGING){
            startTaggingActivity(link!!)
        }else if(request == FILTER_LINKS){
            filterLinksByTag()
        }

        else if(request == SHARE_LINKS){
            shareLinkToOtherApp(link!!)
        }


    }

    /* tagging activity */
    private fun startTaggingActivity(link: Link){
        val intent = Intent(context, TaggingActivity::class.java)
        intent.putExtra("link", link)
        // Offers every tag used across userLinks with duplicates removed. For example, links
        // tagged [a, b] and [b, c] give [a, b, c]. It is wrapped in ArrayList so it can go in as a
        // Serializable extra.
        intent.putExtra("tags", ArrayList(mainViewModel.userLinks.flatMap { it.tags }.distinct()))
        // The result returns to onActivityResult under REQUEST_TAGGING.
        startActivityForResult(intent,REQUEST_TAGGING)
    }

    private fun shareLinkToOtherApp(link: Link){
        val intent = Intent();
        intent.action = Intent.ACTION_SEND
        // The shared text is the title, a blank line, then the URL.
        intent.putExtra(Intent.EXTRA_TEXT, "${link.title}\n\n${link.url}")
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, null))
    }

    /* view models */
    val activityViewModel:MainViewModel get() {
        // Resolved again on every access; requireActivity throws if the fragment is not attached.
        return requireActivity().getViewModel(MainViewModel::class.java)
    }


    /* home fragment actions */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_fragment_action_menu, menu)
        val searchMenuItem = menu.findItem(R.id.actionSearch)
        addSearchViewListener(searchMenuItem)
    }

    fun addSearchViewListener(menuItem: MenuItem) {

        val actionSearch = menuItem.actionView as SearchView
        actionSearch.queryHint = "#tag ..."


        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Collapsing drops text queries and re-applies only the tag filter, so existing chips
            // stay.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // refresh
                mainViewModel.queries.clear()
                filterLinksByTag()
                return true  // Return true to collapse action view
            }
        })

        // Clears the text, then collapses the item, which runs the collapse listener above to
        // refresh the list.
        val cancel = actionSearch.findViewById<ImageView>(R.id.search_close_btn)
        cancel.setOnClickListener {
            actionSearch.setQuery("", false)
            actionSearch.onActionViewCollapsed()
            menuItem.collapseActionView()

        }


        actionSearch.setOnCloseListener(object : SearchView.OnCloseListener {
            // Returning true consumes the close event, so SearchView skips its default close
            // handling.
            override fun onClose(): Boolean {
                return true
            }
        })

        actionSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                searchLinksByQuery(query ?: "")

                // Returning false lets SearchView also run its default submit action.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Filtering happens only on submit, not while typing.
                return false
            }

        })


    }

    fun updateTag(link: Link){

        // Expects the link to be displayed. If it is not, index is -1 and the next line throws.
        val index = mainViewModel.displayLinks.indexOfFirst { it.id == link.id }
        val selectedLink = mainViewModel.displayLinks[index]
        // The result link is a deserialized copy, so the tags are applied to the instance held in
        // displayLinks.
        mainViewModel.updateTags(selectedLink,link.tags)
        adapterListLinks.notifyDataSetChanged()


    }


    /**
     * Each branch asks the view model for its list, which arrives later through
     * notifyDataSetChanged.
     */
    fun getListLinks(listType: Int){

        if(listType == Constants.FAV_LIST){
            mainViewModel.getFavList(this::notifyDataSetChanged)
        } else if(listType == Constants.LATER_LIST){
            mainViewModel.getLaterList(this::notifyDataSetChanged)
        } else if(listType == Constants.ARCHIVED_LIST){
            mainViewModel.getArchivedList(this::notifyDataSetChanged)
        } else if(listType == Constants.TRASH_LIST){
            mainViewModel.getTrashList(this::notifyDataSetChanged)
        }

    }

    private fun filterLinksByTag(){
        // Filters first, then rebuilds the chips from the same filterTags so they always match,
        // then returns to the top.
        mainViewModel.filterUserlinksBySelectedTags(adapterListLinks.linkAdapterViewModel.filterTags,this::notifyDataSetChanged,this.listType)


        chipGroup.removeAllViews()
        adapterListLinks.linkAdapterViewModel.filterTags.forEach { tag ->
            buildChip(tag)
        }

        recyclerViewLinks.scrollToPosition(0)
    }

    fun searchLinksByQuery(query: String){


            // Splitting on single spaces can yield empty pieces, which are dropped. For example,
            // "#work  kotlin" gives ["#work", "kotlin"]. If LinkUtils.isTag accepts "#work", it
            // becomes a filter tag and "kotlin" becomes a query.
            val words = query.split(" ").filter { it.trim().isNotEmpty() }.map { it.trim() }

            // add selected tags
            words
                .filter { LinkUtils.isTag(it) }
                .forEach { adapterListLinks.linkAdapterViewModel.addFilterTag(it)}

            // queries
            val queries = words.filter { !LinkUtils.isTag(it) }

            // filter by tag
            filterLinksByTag()


            // filter by queries

            if(queries.size > 0) {
                // Runs after the tag filter and only when plain words remain.
                mainViewModel.filterByQuery(ArrayList(queries), this::notifyDataSetChanged)
            }




    }

    fun buildChip(tag:String) {
        // Inflated with chipGroup for layout params but not attached; addView below attaches it.
        var chip: Chip = this.layoutInflater.inflate(R.layout.chip_view, chipGroup, false) as Chip
        chip.setOnCloseIconClickListener{
            // Removing the tag and re-filtering rebuilds every chip, which drops this one.
            adapterListLinks.linkAdapterViewModel.filterTags.remove(tag)
            filterLinksByTag()
        }
        chip.text = tag
        chipGroup.addView(chip)

    }



    fun notifyDataSetChanged(links: List<Link>){
        // Every view model result comes through here and replaces the adapter's items.
        adapterListLinks.updateItems(links)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAGGING) {
            // resultCode is not checked; a result without a TAGGED_LINK extra leaves the list
            // unchanged.
            var link = data?.extras?.getSerializable("TAGGED_LINK") as Link?
            if(link != null){
                updateTag(link)
            }

        }

    }
}
