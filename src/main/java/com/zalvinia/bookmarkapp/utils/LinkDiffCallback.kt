/*
 * Feeds DiffUtil the old and new link lists by size and position, so it can work out moves,
 * inserts and removals between two snapshots of the rows.
 */
package com.zalvinia.bookmarkapp.utils

import androidx.recyclerview.widget.DiffUtil
import com.zalvinia.bookmarkapp.vo.Link

/**
 * A row is the same item when it shows the same stored link (same id). Its content is never taken
 * as unchanged: a row also shows the search queries, which the links don't carry.
 */
class LinkDiffCallback(private val oldLinks: List<Link>, private val newLinks: List<Link>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldLinks.size

    override fun getNewListSize() = newLinks.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldLinks[oldItemPosition].id == newLinks[newItemPosition].id

    /**
     * Returning false makes every kept row get a change update, so its bind runs again.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = false
}
