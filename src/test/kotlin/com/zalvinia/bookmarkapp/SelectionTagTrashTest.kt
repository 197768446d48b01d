/*
 * Drives MainActivity through its row views, action-mode menu, tag chips and search, and checks
 * both what the rows show and what lands in the database. Each test signs in fresh through
 * Fixtures.mainWith with some of x, y and z, then acts through real clicks. The helpers find the
 * visible list, lay it out to reach a row, read the private action mode by reflection and collect
 * text spans.
 */
package com.zalvinia.bookmarkapp

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.view.StandaloneActionMode
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalvinia.bookmarkapp.adapters.LinkAdapter
import com.zalvinia.bookmarkapp.utils.ActionModeBehaviour
import com.zalvinia.bookmarkapp.vo.Link
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectionTagTrashTest {

    /**
     * The tests expect rows in the order x, y, z (createDt 3, 2, 1). x carries both tags, y only
     * #a and z only #b.
     */
    private val x = Fixtures.link(3, "#a", "#b").apply { title = "Kotlin tips"; starred = true }
    private val y = Fixtures.link(2, "#a").apply { title = "Java tips"; starred = true }
    private val z = Fixtures.link(1, "#b").apply { title = "Kotlin news" }
    /**
     * The background of a row's mainLayout shows selection: selected rows use cardview_selected
     * and the rest use thumbnail_bg_corner.
     */
    private val selected = R.drawable.cardview_selected
    private val plain = R.drawable.thumbnail_bg_corner

    /**
     * Falls back to rvListLinks when rvHomeLinks is not in the view tree, as after nav switches to
     * a list screen.
     */
    private fun list(main: MainActivity): RecyclerView =
        main.findViewById(R.id.rvHomeLinks) ?: main.findViewById(R.id.rvListLinks)

    /**
     * Lays the list out first, since a view holder for position i exists only after layout. The !!
     * fails if that row is outside the laid-out area.
     */
    private fun row(list: RecyclerView, i: Int): View {
        Fixtures.rows(list)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text

    private fun titles(main: MainActivity) = list(main).let { l -> (0 until l.adapter!!.itemCount).map { row(l, it).text(R.id.tvLinkTitle).toString() } }

    /**
     * createdFromResId is the drawable resource the background was loaded from, so rows are
     * compared by resource id, not by pixels.
     */
    private fun backgrounds(main: MainActivity, n: Int) =
        (0 until n).map { shadowOf(row(list(main), it).findViewById<View>(R.id.mainLayout).background).createdFromResId }

    /**
     * Reads AppCompat's private mActionMode from the activity delegate. The tests take null as
     * proof that no mode is active.
     */
    private fun mode(main: MainActivity) =
        main.delegate.let { d -> d.javaClass.getDeclaredField("mActionMode").apply { isAccessible = true }.get(d) as ActionMode? }

    /**
     * performIdentifierAction runs the item as a tap would, so the mode's click handling and the
     * finish that follows both run.
     */
    private fun act(main: MainActivity, id: Int) = mode(main)!!.menu.performIdentifierAction(id, 0)

    private fun shown(menu: Menu, vararg ids: Int) = ids.map { menu.findItem(it).isVisible }

    /**
     * Picks a navigation menu entry as a tap would; idle lets the screen switch and that list's
     * load finish.
     */
    private fun nav(main: MainActivity, id: Int) {
        main.navigationView.menu.performIdentifierAction(id, 0)
        Fixtures.idle()
    }

    /**
     * Gives null when nothing is stored at path, since an empty snapshot converts to null.
     */
    private fun stored(path: String) = Fixtures.read(path).getValue(Link::class.java)?.title

    /**
     * Pairs each span with the text it covers; for example, a bold span over 0..2 of "#a  #new "
     * yields ("#a", span).
     */
    private fun <T> spans(text: CharSequence, type: Class<T>) =
        (text as Spanned).let { s -> s.getSpans(0, s.length, type).map { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) to it } }

    /**
     * first throws when no chip has that text. Chip texts are the tags without the #.
     */
    private fun chip(main: MainActivity, text: String) =
        main.findViewById<ChipGroup>(R.id.chipsGroup).children.first { (it as Chip).text == text } as Chip

    /** A long press highlights the row and starts action mode; taps toggle rows; an empty selection or exit ends it unhighlighted. */
    @Test
    fun selectLinks() {
        val main = Fixtures.mainWith(x, y, z)
        // After the long press one link is selected, so Hash and Share are visible. After the tap
        // on row 1 two are selected, and both items hide.
        row(list(main), 0).performLongClick()
        assertEquals(listOf(selected, plain), backgrounds(main, 2))
        assertEquals(listOf(true, true), shown(mode(main)!!.menu, R.id.homeActionModeHash, R.id.homeActionModeShare))
        row(list(main), 1).performClick()
        assertEquals(listOf(selected, selected), backgrounds(main, 2))
        assertEquals(listOf(false, false), shown(mode(main)!!.menu, R.id.homeActionModeHash, R.id.homeActionModeShare))
        // Deselecting both rows empties the selection, which ends the mode without any finish
        // call.
        row(list(main), 0).performClick()
        row(list(main), 1).performClick()
        assertNull(mode(main))
        assertEquals(listOf(plain, plain), backgrounds(main, 2))
        row(list(main), 2).performLongClick()
        row(list(main), 0).performClick()
        // Ending the mode directly with rows 2 and 0 still selected must also leave every row
        // plain.
        mode(main)!!.finish()
        assertNull(mode(main))
        assertEquals(listOf(plain, plain, plain), backgrounds(main, 3))
    }

    /** Hash opens TaggingActivity with the link and all tags; typed tags turn bold and complete per word; Save updates the row and user_links. */
    @Test
    fun tagLink() {
        val main = Fixtures.mainWith(x, y, z)
        // Row 1 is y, whose only tag is #a; the tags extra carries the tags of all links, #a and
        // #b, as suggestions.
        row(list(main), 1).performLongClick()
        act(main, R.id.homeActionModeHash)
        // Hash starts TaggingActivity for a result, so the intent is read from the for-result
        // queue.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(y.id, (started.getSerializableExtra("link") as Link).id)
        assertEquals(listOf("#a", "#b"), started.getSerializableExtra("tags"))
        val tagging = Robolectric.buildActivity(TaggingActivity::class.java, started).setup().get()
        val tags = tagging.findViewById<MultiAutoCompleteTextView>(R.id.etLinkTags)
        assertEquals("#a", tags.text.toString())
        assertEquals(listOf("#a", "#b"), (0 until tags.adapter.count).map { tags.adapter.getItem(it) })
        tags.text.append("  #ne")
        // Calls the private replaceText as picking the "#new" suggestion would. It swaps the word
        // being typed for the suggestion and adds one space, so "#a  #ne" becomes "#a  #new ".
        MultiAutoCompleteTextView::class.java.getDeclaredMethod("replaceText", CharSequence::class.java)
            .apply { isAccessible = true }.invoke(tags, "#new")
        assertEquals("#a  #new ", tags.text.toString())
        assertEquals(listOf("#a", "#new"), spans(tags.text, StyleSpan::class.java).filter { it.second.style == Typeface.BOLD }.map { it.first })
        tagging.findViewById<Button>(R.id.btnSaveTags).performClick()
        // The save result code must be 202. Robolectric does not carry a result back by itself, so
        // it is handed to MainActivity here.
        assertEquals(202, shadowOf(tagging).resultCode)
        shadowOf(main).receiveResult(started, 202, shadowOf(tagging).resultIntent)
        // The row writes each tag followed by two spaces, while the stored tags are a plain list.
        assertEquals("#a  #new  ", row(list(main), 1).text(R.id.tvLinkTags).toString())
        assertEquals(listOf("#a", "#new"), Fixtures.read("user_links/${Fixtures.uid}/${y.id}/tags").getValue(List::class.java))
    }

    /** On a list, Favorites and Later hand Tag the link and all tags; Save updates the list's row and user_links. */
    @Test
    fun tagLinkOnLists() {
        // z is marked alaramed so it shows on Later; x heads Favorites.
        val main = Fixtures.mainWith(x, z.apply { alaramed = true })
        // Each triple is the drawer entry, the link at row 0 of that list, and the tags offered.
        // On Later the offer already holds #coffee and #morning, saved on x in the first pass,
        // followed by z's #b.
        val lists = listOf(Triple(R.id.menuFavorites, x, listOf("#a", "#b")), Triple(R.id.menuLater, z, listOf("#coffee", "#morning", "#b")))
        lists.forEach { (item, link, suggested) ->
            nav(main, item)
            row(list(main), 0).performLongClick()
            act(main, R.id.homeActionModeHash)
            val started = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(suggested, started.getSerializableExtra("tags"))
            val tagging = Robolectric.buildActivity(TaggingActivity::class.java, started).setup().get()
            val tags = tagging.findViewById<MultiAutoCompleteTextView>(R.id.etLinkTags)
            assertEquals(link.tags.joinToString("  "), tags.text.toString())
            // setText replaces the whole field; one space between words still gives two stored
            // tags.
            tags.setText("#coffee #morning")
            tagging.findViewById<Button>(R.id.btnSaveTags).performClick()
            shadowOf(main).receiveResult(started, 202, shadowOf(tagging).resultIntent)
            assertEquals("#coffee  #morning  ", row(list(main), 0).text(R.id.tvLinkTags).toString())
            assertEquals(listOf("#coffee", "#morning"), Fixtures.read("user_links/${Fixtures.uid}/${link.id}/tags").getValue(List::class.java))
        }
    }

    /** Delete moves a Home link and an Archived link out of the list and their source node into trash_links. */
    @Test
    fun deleteToTrash() {
        val main = Fixtures.mainWith(x, y)
        row(list(main), 0).performLongClick()
        act(main, R.id.homeActionModeDelete)
        assertEquals(listOf(y.title), titles(main))
        // z goes into archived_links after start, and the Archived screen then loads it from
        // there.
        Fixtures.seed("archived_links", z)
        nav(main, R.id.menuArchived)
        row(list(main), 0).performLongClick()
        act(main, R.id.homeActionModeDelete)
        val u = Fixtures.uid
        assertEquals(listOf<String>(), titles(main))
        // Both source nodes read back null, and trash_links holds each link under its same id.
        assertEquals(listOf(null, null), listOf(stored("user_links/$u/${x.id}"), stored("archived_links/$u/${z.id}")))
        assertEquals(listOf(x.title, z.title), listOf(stored("trash_links/$u/${x.id}"), stored("trash_links/$u/${z.id}")))
    }

    /** In Trash, UnDelete sends a link back to user_links and DeletePermanently moves one to deleted_links. */
    @Test
    fun trash() {
        val main = Fixtures.mainWith()
        // No Home links are seeded; x and y go straight to trash_links, so Trash lists two rows.
        Fixtures.seed("trash_links", x, y)
        nav(main, R.id.menuTrash)
        row(list(main), 0).performLongClick()
        val ids = intArrayOf(R.id.homeActionModeDelete, R.id.homeActionModeUnDelete, R.id.homeActionModeDeletePermanently)
        assertEquals(listOf(false, true, true), shown(mode(main)!!.menu, *ids))
        // UnDelete removes row 0 (x), so the second long press picks y.
        act(main, R.id.homeActionModeUnDelete)
        row(list(main), 0).performLongClick()
        act(main, R.id.homeActionModeDeletePermanently)
        val u = Fixtures.uid
        assertEquals(listOf<String>(), titles(main))
        // Reading the trash node as Any gives null once both links have left it.
        assertNull(Fixtures.read("trash_links/$u").getValue(Any::class.java))
        assertEquals(listOf(x.title, y.title), listOf(stored("user_links/$u/${x.id}"), stored("deleted_links/$u/${y.id}")))
    }

    /** Chip taps narrow Home to the links carrying every selected tag, a close icon drops a tag, a tag span tap adds one. */
    @Test
    fun filterByTags() {
        val main = Fixtures.mainWith(x, y, z)
        // Selecting "a" keeps x and y; adding "b" keeps only x, the one carrying both tags.
        chip(main, "a").performClick()
        assertEquals(listOf(x.title, y.title), titles(main))
        chip(main, "b").performClick()
        assertEquals(listOf(x.title), titles(main))
        // With only "b" left, x and z remain.
        chip(main, "a").performCloseIconClick()
        assertEquals(listOf(x.title, z.title), titles(main))
        val tags = row(list(main), 0).findViewById<TextView>(R.id.tvLinkTags)
        // Tapping the #a span in x's row adds "#a" after the existing "#b", and only x carries
        // both.
        spans(tags.text, ClickableSpan::class.java).first { it.first == "#a" }.second.onClick(tags)
        assertEquals(listOf("#b", "#a"), (list(main).adapter as LinkAdapter).linkAdapterViewModel.filterTags)
        assertEquals(listOf(x.title), titles(main))
    }

    /** "#tag word" joins the tag filter and keeps the titles with the word, highlighted; closing resets, on Home and on a list screen. */
    @Test
    fun search() {
        val main = Fixtures.mainWith(x, y, z)
        val home = main.findViewById<SearchView>(R.id.searchView)
        // "#a kotlin" needs tag #a plus the word in the title: x and y carry #a, but only x's
        // title holds Kotlin.
        home.setQuery("#a kotlin", true)
        assertEquals(listOf(x.title), titles(main))
        // Only the matched word is highlighted, with its own capital, though the query was lower
        // case.
        assertEquals(listOf("Kotlin"), spans(row(list(main), 0).text(R.id.tvLinkTitle), BackgroundColorSpan::class.java).map { it.first })
        // The close button clears the word, but the #a the query added stays in the tag filter, so
        // x and y show, unhighlighted.
        home.findViewById<View>(R.id.search_close_btn).performClick()
        assertEquals(listOf(x.title, y.title), titles(main))
        assertEquals(listOf<Any>(), spans(row(list(main), 0).text(R.id.tvLinkTitle), BackgroundColorSpan::class.java))
        nav(main, R.id.menuFavorites)
        // On list screens search lives in the toolbar's actionSearch item, which must be expanded
        // before its SearchView takes a query.
        val item = main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.actionSearch)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("#a KOTLIN", true)
        assertEquals(listOf(x.title), titles(main))
        assertEquals(listOf("Kotlin"), spans(row(list(main), 0).text(R.id.tvLinkTitle), BackgroundColorSpan::class.java).map { it.first })
        // Collapsing acts like the close button: the word goes, the #a filter stays, and Favorites
        // shows x and y.
        item.collapseActionView()
        assertEquals(listOf(x.title, y.title), titles(main))
        assertEquals(listOf<Any>(), spans(row(list(main), 0).text(R.id.tvLinkTitle), BackgroundColorSpan::class.java))
    }

    /** ActionModeBehaviour: Home, Fav and Later show Hash and Share for one link only; Archive never Hash; Trash swaps Delete for UnDelete and DeletePermanently. */
    @Test
    fun actionModeMenus() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // Builds a fresh StandaloneActionMode with the real menu for each call, so no visibility
        // carries over between checks. It lists the five items in a fixed order.
        fun shown(update: (ActionMode?, Boolean, Boolean, Boolean) -> Unit, single: Boolean): List<Boolean> {
            val mode = StandaloneActionMode(context, ActionBarContextView(context), null, false)
            MenuInflater(context).inflate(R.menu.home_fragment_action_mode_menu, mode.menu)
            // Only the second argument, whether one link is selected, varies; the last two are
            // false throughout.
            update(mode, single, false, false)
            return shown(mode.menu, R.id.homeActionModeHash, R.id.homeActionModeShare, R.id.homeActionModeDelete,
                R.id.homeActionModeUnDelete, R.id.homeActionModeDeletePermanently)
        }
        // t and f shorten the expected lists, in the order Hash, Share, Delete, UnDelete,
        // DeletePermanently.
        val (t, f) = true to false
        val b = ActionModeBehaviour.Companion
        for (update in listOf(b::updateHomeActionModeMenu, b::updateFavActionModeMenu, b::updateLaterActionModeMenu)) {
            assertEquals(listOf(t, t, t, f, f), shown(update, true))
            assertEquals(listOf(f, f, t, f, f), shown(update, false))
        }
        assertEquals(listOf(f, t, t, f, f), shown(b::updateArchiveActionModeMenu, true))
        assertEquals(listOf(f, f, t, f, f), shown(b::updateArchiveActionModeMenu, false))
        assertEquals(listOf(f, t, f, t, t), shown(b::updateTrashActionModeMenu, true))
        assertEquals(listOf(f, f, f, t, t), shown(b::updateTrashActionModeMenu, false))
    }
}
