/*
 * Sets which contextual action mode menu items are visible for each list screen, based on whether
 * exactly one item is selected. Every function works only through safe calls, so a null action
 * mode or a menu lacking an item changes nothing for that item. The favourite, later and home
 * lists show hash and share together for a single selection. The archive and trash lists never
 * show hash, and show share only for one item. Only the trash variant also swaps the delete items,
 * so the other screens leave those as the menu already has them.
 */
package com.zalvinia.bookmarkapp.utils

import androidx.appcompat.view.ActionMode
import com.zalvinia.bookmarkapp.R

class ActionModeBehaviour {
    companion object {
        fun updateFavActionModeMenu(
            actionMode: ActionMode?,
            singleSelection: Boolean,
            starred: Boolean,
            alarmed: Boolean
        ) {
            // Example: selecting a second item flips singleSelection to false and hides hash and
            // share again, so this must run again after every selection change to keep the menu
            // current.
            if (singleSelection) {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = true
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = true
            } else {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = false
            }
        }

        fun updateLaterActionModeMenu(
            actionMode: ActionMode?,
            singleSelection: Boolean,
            starred: Boolean,
            alarmed: Boolean
        ) {
            if (singleSelection) {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = true
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = true
            } else {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = false
            }
        }

        fun updateHomeActionModeMenu(
            actionMode: ActionMode?,
            singleSelection: Boolean,
            starred: Boolean,
            alarmed: Boolean
        ) {

            if (singleSelection) {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = true
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = true
            } else {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = false
            }

        }

        fun updateArchiveActionModeMenu(
            actionMode: ActionMode?,
            singleSelection: Boolean,
            starred: Boolean,
            alarmed: Boolean
        ) {
            if (singleSelection) {
                // Archived links keep hash hidden even for a single selection; only share appears.
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = true
            } else {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = false
            }
        }

        fun updateTrashActionModeMenu(
            actionMode: ActionMode?,
            singleSelection: Boolean,
            starred: Boolean,
            alarmed: Boolean
        ) {
            // Set regardless of selection count: plain delete is replaced by restore and permanent
            // delete.
            actionMode?.menu?.findItem(R.id.homeActionModeDelete)?.isVisible = false
            actionMode?.menu?.findItem(R.id.homeActionModeUnDelete)?.isVisible = true
            actionMode?.menu?.findItem(R.id.homeActionModeDeletePermanently)?.isVisible = true

            if (singleSelection) {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = true
            } else {
                actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
                actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = false
            }
        }
    }

}
