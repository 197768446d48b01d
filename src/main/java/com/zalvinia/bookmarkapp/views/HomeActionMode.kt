/*
 * Drives the contextual action bar of the home list. Creating it turns multi-select on in
 * LinkAdapterViewModel, and each prepare shows or hides Hash and Share by selection size. A click
 * either hands the first selected link to controllers or removes every selected link from
 * mainViewModel.displayLinks, then finishes the mode. Destruction turns multi-select off and
 * empties the selection.
 */
package com.zalvinia.bookmarkapp.views

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.viewmodels.LinkAdapterViewModel
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link
import timber.log.Timber

/**
 * Wraps one contextual action bar for the home list. controllers receives a command code and the
 * link it applies to.
 */
class HomeActionMode(val mainViewModel : MainViewModel, val linkAdapterViewModel: LinkAdapterViewModel, val controllers: (Int, Link) -> Unit, val activity: AppCompatActivity) {

    /**
     * Set in onCreateActionMode; before that, the safe calls in updateActionModeMenu change
     * nothing.
     */
    private var actionMode: ActionMode? = null

    /**
     * Multi-select is on only between creation and destruction of the action mode.
     */
    val callbacks = object: ActionMode.Callback{
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
                actionMode = mode
                linkAdapterViewModel.mutliselect(true)
                mode?.menuInflater?.inflate(R.menu.home_fragment_action_mode_menu, menu)
                // Returning true lets the framework show the mode with this menu; false would
                // cancel it.
                return true
            }

            // Hash and Share follow the selection size; true tells the framework the menu changed.
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                updateActionModeMenu()
                return true
            }

            // Any click, handled or not, finishes the mode, which runs onDestroyActionMode.
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean {

                when(item?.itemId) {
                    R.id.homeActionModeHash -> {

                        // Tagging acts on the first selected link only.
                        controllers(Constants.START_TAGGING, linkAdapterViewModel.getFirstSelectedItem())

                    }
                    R.id.homeActionModeDelete -> {
                        // Each selected link is looked up in displayLinks and removed there. The
                        // selection itself is emptied later, in onDestroyActionMode.
                        linkAdapterViewModel.selectedItems.forEach {
                            // Link is a data class, so indexOf matches by field values, not
                            // identity.
                            var index = mainViewModel.displayLinks.indexOf(it)
                            Timber.i("--> index to delete $index")
                            mainViewModel.displayLinks.removeAt(index)
                        }
                    }
                }

                mode.finish()

                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {

                // Runs for mode.finish() and also when the mode is left by back or its close
                // button, so the selection is released on every way out.
                linkAdapterViewModel.mutliselect(false)

                linkAdapterViewModel.selectedItems.forEach {

                    var index = mainViewModel.displayLinks.indexOf(it)

                    // Flags are reset before the list is cleared, so each selected link is turned
                    // off.
                    it.selected = false


                }

                linkAdapterViewModel.selectedItems.clear()

        }
    }
    private fun updateActionModeMenu(){

        // With one link selected, Hash and Share become visible; a second selection hides both.
        // Delete is not touched here, so it keeps the visibility from the menu resource.
        val selectionSize = linkAdapterViewModel.selectionSize()

        // Hash and Share act on a single link, so they are shown only when exactly one is
        // selected.
        if(selectionSize == 1){

            actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = true
            actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = true

        }else{

            actionMode?.menu?.findItem(R.id.homeActionModeHash)?.isVisible = false
            actionMode?.menu?.findItem(R.id.homeActionModeShare)?.isVisible = false
        }
    }
}
