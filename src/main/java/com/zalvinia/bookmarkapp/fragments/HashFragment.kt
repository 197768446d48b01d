package com.zalvinia.bookmarkapp.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.extensions.getViewModel
import com.zalvinia.bookmarkapp.utils.LinkUtils
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import timber.log.Timber

/**
 * Shows one chip per distinct tag found across the user's links; tapping a chip opens homeFragment
 * filtered by that tag.
 */
class HashFragment: Fragment() {

    private lateinit var app: App
    private lateinit var mainViewModel : MainViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        app = activity?.application as App

        val view = inflater.inflate(R.layout.fragment_hash, container, false)

        // mainViewModel and chipGroup must both be set before goupLinksByTag runs, because it
        // reads the user's links and writes chips into chipGroup.
        mainViewModel = activityViewModel

        chipGroup = view.findViewById(R.id.chipsHashCategories)

        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        setHasOptionsMenu(true)

        activity?.title = "My Tags"

        goupLinksByTag()


        return view
    }

    /**
     * Looked up again on every read; activity!! throws if the fragment is not attached.
     */
    val activityViewModel: MainViewModel
        get() = activity!!.getViewModel(MainViewModel::class.java)


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // add menu from xml
        inflater.inflate(R.menu.home_fragment_action_menu, menu)

        // Get the SearchView and set the searchable configuration
        val searchItem: MenuItem = menu.findItem(R.id.actionSearch)
        addSearchViewListener(searchItem)

    }

    /*
    * this method will add Listeners to searchView
    * */
    fun addSearchViewListener(menuItem: MenuItem){

        // set search view
        val searchView: SearchView = menuItem.actionView as SearchView

        searchView.queryHint = "#tag ..."

        // add handler for open and close
        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Do something when collapsed
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search item in any way drops the stored queries, so they never
                // outlive the open search bar.
                mainViewModel.queries.clear()
                goupLinksByTag()
                return true // Return true to collapse action view
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true // Return true to expand action view
            }
        })

        // add close handler to x-icon
        searchView.findViewById<ImageView>(R.id.search_close_btn).setOnClickListener{
            // Clears the text and then collapses the item; the collapse goes through the expand
            // listener above, which also clears the stored queries.
            searchView.setQuery("", false)
            searchView.onActionViewCollapsed()
            menuItem.collapseActionView()
        }

        // Returning true overrides SearchView's default close behaviour, so closing is handled
        // only by the x-icon handler.
        searchView.setOnCloseListener{ true }

        // on submit query
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchLinksByQuery(query?:"")
                // Returning false lets SearchView also run its default submit action.
                return false
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
    }

    private lateinit var chipGroup: FlexboxLayout

    private val map = mutableMapOf<String, MutableList<Any?>>()

    // this method group link by tag
    private fun goupLinksByTag(){

        // remove all views
        chipGroup.removeAllViews()

        // Maps each tag to the ids of links carrying it. For example, links A(x, y) and B(y) give
        // {x=[A], y=[A, B]}. A link that repeats a tag adds its id twice. mutableMapOf keeps
        // insertion order, so chips follow each tag's first appearance.
        map.clear()

        mainViewModel.userLinks.forEach {
            var link = it

            // for each tag
            link.tags.forEach { tag ->

                var listIds = map.get(tag)

                if(listIds == null){
                    listIds = mutableListOf()
                    map.put(tag, listIds)
                }

                listIds.add(link.id)
            }
        }

        Timber.i(map.toString())

        // Only the keys are used for chips; the id lists are just logged.
        map.forEach{
            buildChip(it.key)
        }
    }

    // this method will search links by query
    fun searchLinksByQuery(query: String){

        // split tokens into categories(mutable list of tags) and keyword (string)
        val tokens = query.split(" ").filter{ it.trim().isNotEmpty()}.map{it.trim()}
        val tags = tokens.filter { LinkUtils.isTag(it) }
        val keyword = tokens.filter { !LinkUtils.isTag(it) }

        // keep the chips of the typed tags and of the tags containing a typed word
        chipGroup.removeAllViews()
        map.keys.filter { tag -> tags.contains(tag) || keyword.any { tag.contains(it, true) } }
            .forEach { buildChip(it) }

    }

    /*
    this method build the chip by inflate and programmatically set it
    manually means that it is constructed using a dedicated xml file and not through the viewgroup object (chip group)
     */
    fun buildChip(tag: String){

        // build chip view
        val chipView = layoutInflater.inflate(R.layout.chip_hash_view, chipGroup, false) as Chip


        // add on click listener
        chipView.setOnClickListener{

            // The chip's own tag is passed to homeFragment under this key.
            val bundle = bundleOf("selectedTag" to tag)

            // Navigation is skipped if the fragment is no longer attached to an activity.
            activity?.let {
                Navigation.findNavController(it, R.id.nav_host_fragment)?.navigate(R.id.homeFragment, bundle)
            }
        }

        // set chip text
        chipView.text = tag

        // set text size and color
        chipView.setTextColor(ColorStateList.valueOf(Color.BLACK))
        chipView.textSize = 16f

        // finally add chip to chip group
        chipGroup.addView(chipView)
    }
}
