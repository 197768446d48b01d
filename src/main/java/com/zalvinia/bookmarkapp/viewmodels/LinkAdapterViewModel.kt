/*
 * Keeps list-screen state shared by an adapter and its screens: two LiveData flags for
 * multi-select mode and row clickability, a list of selected links and a duplicate-free list of
 * filter tags. Observers read the flags through the read-only LiveData views, while writes go
 * through mutliselect, which keeps the two flags opposite.
 */
package com.zalvinia.bookmarkapp.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvinia.bookmarkapp.vo.Link
import timber.log.Timber

class LinkAdapterViewModel : ViewModel() {
    private val _clickable: MutableLiveData<Boolean> = MutableLiveData(true)
    private val _multiselect: MutableLiveData<Boolean> = MutableLiveData(false)

    val selectedItems: ArrayList<Link> = ArrayList()

    var longClickedLinkOnTagView :Link? = null
    val clickable: LiveData<Boolean>  = _clickable
    val multiselect: LiveData<Boolean> = _multiselect
    val filterTags: ArrayList<String> = ArrayList()


    /**
     * Must run on the main thread, since it sets LiveData values directly with value.
     */
    fun mutliselect(mulitselect: Boolean){


        _multiselect.value = mulitselect
        // if multi enabled and link is clickable;
        // then both can't be true at the same time
        _clickable.value = !mulitselect
        Timber.i("--> AdapterViewModel._clickable ${_clickable.value}")
        Timber.i("--> AdapterViewModel.clickable ${clickable.value}")
    }


    fun isMultiSelectionEnabled() : Boolean = multiselect.value ?: false

    fun selectionSize() = selectedItems.size

    /**
     * Throws when nothing is selected, so check selectionSize first.
     */
    fun getFirstSelectedItem(): Link = selectedItems[0]


    fun addSelectedItem(link: Link) {
        selectedItems.add(link)
    }

    fun addFilterTag(tag:String) {
        if(!filterTags.contains(tag)){
            filterTags.add(tag)
        }
    }

    fun removeSelectedItem(link: Link) {
        selectedItems.remove(link)
    }
}
