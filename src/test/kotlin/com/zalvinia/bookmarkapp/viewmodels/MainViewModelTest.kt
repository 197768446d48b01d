/*
 * Robolectric tests of MainViewModel: its in-memory filters, and the moves that shift a link
 * between Firebase nodes. filters fills userLinks, the other-list data and displayLinks by hand
 * and reads each result through a callback. moves signs in, seeds each node, mirrors the links in
 * the view model, then checks both the returned indices and what the database holds afterwards.
 */
package com.zalvinia.bookmarkapp.viewmodels

import com.zalvinia.bookmarkapp.Fixtures
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.vo.Link
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    /** The tag filter needs every tag (none = all), the query filter matches any word ignoring case on displayLinks only, Favorites and Later read starred and alaramed, and each list filters its own links. */
    @Test
    fun filters() {
        val x = Fixtures.link(1, "#a", "#b").apply { title = "Kotlin tips"; starred = true }
        val y = Fixtures.link(2, "#a").apply { title = "Java"; alaramed = true }
        val z = Fixtures.link(3).apply { title = "news on kotlin" }
        val vm = MainViewModel()
        vm.userLinks.addAll(listOf(x, y, z))
        var out = listOf<Link>()
        // Both #a and #b are required, so y, which has only #a, is dropped.
        vm.filterUserlinksBySelectedTags(arrayListOf("#a", "#b"), { out = it })
        assertEquals(listOf(x), out)
        // An empty tag list filters nothing and returns all three links in order.
        vm.filterUserlinksBySelectedTags(arrayListOf(), { out = it })
        assertEquals(listOf(x, y, z), out)
        // LATER_LIST first narrows to alaramed links and then applies the tags.
        vm.filterUserlinksBySelectedTags(arrayListOf("#a"), { out = it }, Constants.LATER_LIST)
        assertEquals(listOf(y), out)
        // Trash filters the list given to onReadCompletedOther, not userLinks.
        vm.onReadCompletedOther(listOf(z))
        vm.filterUserlinksBySelectedTags(arrayListOf(), { out = it }, Constants.TRASH_LIST)
        assertEquals(listOf(z), out)
        vm.displayLinks.addAll(listOf(y, z))
        // The query runs over displayLinks (y, z) only, so x is absent although its title also
        // says Kotlin. "rust" matches nothing yet does not exclude z, since any one word is
        // enough.
        vm.filterByQuery(arrayListOf("KOTLIN", "rust"), { out = it })
        assertEquals(listOf(z), out)
        assertEquals(listOf("KOTLIN", "rust"), vm.queries)
        vm.getFavList { out = it }
        assertEquals(listOf(x), out)
        vm.getLaterList { out = it }
        assertEquals(listOf(y), out)
    }

    /** Each move returns the link's old display index, drops it from its source node and stores it unselected in its target node. */
    @Test
    fun moves() {
        Fixtures.signIn()
        val vm = MainViewModel().apply { fb = (RuntimeEnvironment.getApplication() as App).fb }
        val l = (0..4).map { Fixtures.link(it).apply { selected = true } }
        Fixtures.seed("user_links", l[0], l[1])
        Fixtures.seed("archived_links", l[2])
        Fixtures.seed("trash_links", l[3], l[4])
        vm.userLinks.addAll(l)
        vm.displayLinks.addAll(l)
        // The indices are read from the shrinking displayLinks: starting from 0..4, l1 is at 1,
        // then l2 at 1, l0 at 0, l4 at 1, and l3 at 0, which leaves the list empty.
        assertEquals(1, vm.moveLinkToArchive(l[1]))
        assertEquals(1, vm.moveLinkToTrash(l[2], Constants.ARCHIVED_LINKS))
        assertEquals(0, vm.moveLinkToTrash(l[0]))
        assertEquals(1, vm.moveLinkToDeleted(l[4]))
        assertEquals(0, vm.moveLinkToUserLink(l[3]))
        // Only the archived link leaves userLinks, so createDt 0, 2, 3 and 4 remain.
        assertEquals(listOf(0L, 2L, 3L, 4L), vm.userLinks.map { it.createDt })
        val nodes = listOf("user_links", "archived_links", "trash_links", "deleted_links").map { root ->
            Fixtures.read("$root/${Fixtures.uid}").children.map { it.getValue(Link::class.java)!! }.map { it.createDt to it.selected }.toSet()
        }
        // All five links were selected, yet every stored copy has selected false. Each node holds
        // exactly the links moved into it or left in it.
        assertEquals(listOf(setOf(3L to false), setOf(1L to false), setOf(0L to false, 2L to false), setOf(4L to false)), nodes)
    }
}
