/*
 * Holds a signed-in user's links in memory and mirrors each change to the remote store through fb,
 * which must be assigned before any read or write. Read calls give fb a completion callback,
 * onReadCompletedUserLinks or onReadCompletedOther, which replaces userLinks or otherLinks, along
 * with the caller's notify. displayLinks is what the screen shows; the move and remove methods
 * find links in it by equality and return the removed index so the caller can update its adapter.
 * Favorite and later lists are derived from userLinks by their flags.
 */
package com.zalvinia.bookmarkapp.viewmodels

import androidx.lifecycle.ViewModel
import com.zalvinia.bookmarkapp.firebase.FirebaseHelper
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.vo.Link
import timber.log.Timber

class MainViewModel : ViewModel() {

    /**
     * Being lateinit, any access before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var fb : FirebaseHelper

    val userLinks: MutableList<Link> = ArrayList()
    val otherLinks: MutableList<Link> = ArrayList()
    val trashLink: MutableList<Link> = ArrayList()


    /**
     * Links currently on screen; removeLink, saveLinkTitle and the move methods look links up here
     * by equality, so the link must be present.
     */
    var displayLinks : ArrayList<Link> = ArrayList()

    /**
     * Copy of the last terms passed to filterByQuery; only written there.
     */
    var queries : ArrayList<String> = ArrayList()

    private var count = 0


    init {
        Timber.i("MainViewModel created!")
    }


    /**
     * Does nothing when not signed in, so notify is not passed on in that case.
     */
    fun getUserLinks(notify: (List<Link>) -> Unit) {
        if(fb.isSignedIn){

        fb.readLinks(::onReadCompletedUserLinks, notify)
        }
    }

    fun getUserLinksWithInitFilter(notify: () -> Unit) {
        if(fb.isSignedIn){

            fb.readLinksWithInitFilter(::onReadCompletedUserLinks, notify)
        }

    }

    /**
     * Results also land in otherLinks, which filterUserlinksBySelectedTags uses for the archived
     * and trash lists.
     */
    fun getArchivedList(notify: ((List<Link>) -> Unit)?) {
        if(fb.isSignedIn){

            fb.readLinks(::onReadCompletedOther, notify, Constants.ARCHIVED_LINKS)
        }
    }

    fun getTrashList(notify: ((List<Link>) -> Unit)?) {
        if(fb.isSignedIn){

            fb.readLinks(::onReadCompletedOther, notify, Constants.TRASH_LINKS)
        }
    }

    /**
     * Uses the cached userLinks without a remote read, so it reflects the last read plus local
     * adds.
     */
    fun getFavList(notify: (List<Link>) -> Unit) {
        notify(userLinks.filter { it.starred })
    }

    fun getLaterList(notify: (List<Link>) -> Unit) {
        notify(userLinks.filter { it.alaramed })
    }




    fun onReadCompletedUserLinks(links: List<Link>) {
        userLinks.clear()
        userLinks.addAll(links)
    }


    /**
     * Refills displayLinks in place instead of reassigning it, so holders of the same list
     * instance see the change.
     */
    fun filterBySingleTag(tag: String) {

        val list = userLinks.filter {
            it.tags.contains(tag)
        }

        Timber.i("--> filterBySingleTag: $list")

        displayLinks.clear()
        displayLinks.addAll(list)
    }

    /**
     * listType picks the source list; for example FAV_LIST with tags [a, b] keeps starred links
     * whose tags include both a and b. An empty tags list matches every link of the source.
     */
    fun filterUserlinksBySelectedTags(tags: ArrayList<String>,
                                      notify: (List<Link>) -> Unit,
                                      listType: Int = 0) {

        // the links of the list shown: archived and trashed ones come from their own read
        val links = when (listType) {
            Constants.FAV_LIST -> userLinks.filter { it.starred }
            Constants.LATER_LIST -> userLinks.filter { it.alaramed }
            Constants.ARCHIVED_LIST, Constants.TRASH_LIST -> otherLinks
            else -> userLinks
        }

        // get links that match tags
        val listToNotify = links.filter {
            it.tags.containsAll(tags)
        }

        Timber.i("--> filterUserlinksBySelectedTags: $listToNotify")

        notify(listToNotify)
    }


    /**
     * Searches displayLinks, not userLinks: a link matches when its title contains any query
     * ignoring case, so "kot" matches "Kotlin Tips". An empty queries list gives an empty result.
     */
    fun filterByQuery(queries: ArrayList<String>, notify: (List<Link>) -> Unit) {
        this.queries.clear()
        this.queries.addAll(queries)

        val list = displayLinks.filter { link ->
            queries.any { link.title.contains(it, true) }
        }

        notify(list)
    }

    // save to userlinks array/real-time db
    fun addLink(link: Link) {
        Timber.i("--> New.inkAdapter : MainViewModl.addLink() ${link.title}")
        // Inserted at index 0 in both lists so the new link shows first.
        displayLinks.add(0, link)
        userLinks.add(0, link)
        fb.saveNewLink(link)
    }

    // remove from displayed links and real-time db
    fun removeLink(link: Link): Int {

        // If the link is absent, indexOf returns -1 and removeAt throws before the remote remove
        // runs.
        val index = displayLinks.indexOf(link)
        displayLinks.removeAt(index)
        fb.removeLink(link.id)

        return index
    }

    fun saveLinkStar(link: Link) {

        fb.saveLinkStar(link)
    }

    fun saveLinkTitle(link: Link) {
        val index = displayLinks.indexOf(link)
        displayLinks[index].title = link.title
        fb.saveLinkTitle(link)
    }

    /**
     * from names the source collection, defaulting to trash; selected is cleared before saving so
     * the link is not stored as selected.
     */
    fun moveLinkToUserLink(link: Link, from: String = Constants.TRASH_LINKS): Int {

        val index = displayLinks.indexOf(link)
        displayLinks.removeAt(index)      // remove from screen
        fb.removeLinkFrom(link.id, from)  // remove from source list
        link.selected = false
        fb.saveLinkToUser(link)    // move to userlinks

        return index

    }

    fun moveLinkToTrash(link: Link, from: String = Constants.USER_LINKS): Int {
        val index = displayLinks.indexOf(link)

        displayLinks.removeAt(index)    // remove from screen
        fb.removeLinkFrom(link.id, from)    // remove from userlinks or archive
        link.selected = false
        fb.saveLinkToTrash(link)    // move to trash

        return index

    }

    /**
     * Unlike the other moves, this also removes the link from userLinks and uses removeLink
     * instead of removeLinkFrom; both lookups must find the link.
     */
    fun moveLinkToArchive(link: Link): Int {
        val index = displayLinks.indexOf(link)
        val userLinksIndex = userLinks.indexOf(link)
        Timber.i("--> moveLinkToArchive $userLinksIndex")
        userLinks.removeAt(userLinksIndex)
        displayLinks.removeAt(index)    // remove from screen
        fb.removeLink(link.id)    // remove from userlinks
        link.selected = false
        fb.saveLinkToArchive(link)    // move to archive

        return index

    }

    fun moveLinkToDeleted(link: Link): Int {
        val index = displayLinks.indexOf(link)

        displayLinks.removeAt(index)    // remove from screen
        fb.removeLinkFrom(link.id, Constants.TRASH_LINKS)    // remove from trash
        link.selected = false
        fb.saveLinkToDeleted(link)    // move to deletedLinks

        return index
    }

    fun updateTags(link: Link, tags: ArrayList<String>) {
        // Stores the passed list by reference, so later changes to it also change the link's tags.
        link.tags = tags

        fb.saveLinkTags(link)
    }

    fun saveLinkLater(link: Link) {

        fb.saveLinkLater(link)
    }

    /**
     * Only userLinks is cleared here; the other lists go away with the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        clearAll()
        Timber.i("HomeViewModel cleared!")
    }

    fun clearAll() {
        userLinks.clear()
    }

    /**
     * Shared by the archive and trash reads, so otherLinks holds whichever of them completed last.
     */
    fun onReadCompletedOther(links: List<Link>) {
        otherLinks.clear()
        otherLinks.addAll(links)
    }
}
