/*
 * Shows the links held in MainViewModel.displayLinks as list rows, highlights search matches and
 * tags, opens a link in the browser on a tap, and runs multi-selection through a support
 * ActionMode. Each holder reads its link by position from that shared list at bind time, while its
 * click listeners are attached once and read the holder's current link and position when fired.
 * Taps and long presses flip a link's selected flag and keep the selection set in
 * LinkAdapterViewModel in step. The action mode's callback turns multi-select on and off, sends
 * the first selected link to the controllers lambda or moves the selected links out of the list,
 * and clears every flag when the mode ends.
 */
package com.zalvinia.bookmarkapp.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zalvinia.bookmarkapp.R
import com.zalvinia.bookmarkapp.databinding.ItemLinkViewLayoutBinding
import com.zalvinia.bookmarkapp.utils.ActionModeBehaviour
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.utils.LinkDiffCallback
import com.zalvinia.bookmarkapp.utils.LinkImageUtil
import com.zalvinia.bookmarkapp.utils.LinkUtils
import com.zalvinia.bookmarkapp.utils.PicassoUtil
import com.zalvinia.bookmarkapp.utils.SpanUtil
import com.zalvinia.bookmarkapp.viewmodels.LinkAdapterViewModel
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link

import timber.log.Timber

/**
 * controllers receives a command constant from Constants plus an optional link; listType chooses
 * the action-mode menu, the trash source for deletes and the view type.
 */
class LinkAdapter(
    private val mainViewModel: MainViewModel,
    val controllers: (Int, Link?) -> Unit,
    val listType: Int = 0
) : RecyclerView.Adapter<LinkAdapter.MyViewHolder>() {


    /**
     * Stays null until a long press starts the mode; it is finished when the selection empties and
     * passed to every menu update.
     */
    private var actionMode: ActionMode? = null
    /**
     * A single instance is given to every row binding and holds the selection set and the
     * multi-select flag for the whole list.
     */
    val linkAdapterViewModel = LinkAdapterViewModel()

    /**
     * The holder keeps only its binding and the controllers; its link is replaced on each bind, so
     * listeners made once in onCreateViewHolder always act on the row's current link.
     */
    class MyViewHolder(val binding: ViewDataBinding, val controllers: (command: Int, link: Link?) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        // Reading this before the first bind throws UninitializedPropertyAccessException.
        lateinit var link: Link

        fun bind(mainViewModel: MainViewModel, position:Int) {
            link = mainViewModel.displayLinks[position]
            if (binding is ItemLinkViewLayoutBinding) {
                bindLinkView(binding, mainViewModel.queries)
            }
        }

        fun setMainLayoutBackground(resid:Int) {
            if (binding is ItemLinkViewLayoutBinding) {
                binding.mainLayout.setBackgroundResource(resid)
            }
        }


        // The image is loaded through LinkImageUtil with the Picasso fit loader, then the text
        // views are filled.
        fun bindLinkView( bindingLinKView: ItemLinkViewLayoutBinding,queries:ArrayList<String>
        ) {
            LinkImageUtil.loadImage(link = link, bindingLinKView.ivLinkImage,PicassoUtil::loadImageLinkFit)
            bindViews(bindingLinKView.tvLinkTitle,bindingLinKView.tvLinkDomain,bindingLinKView.tvLinkTags,bindingLinKView.linkAdapterViewModel,queries)
        }

        fun bindViews(
            tvLinkTitle: TextView,
            tvLinkDomain: TextView,
            tvLinkTags: TextView,
            lavm: LinkAdapterViewModel?,
            queries: ArrayList<String>,
        ) {
            // The title is drawn with spans for any of the current search queries it matches.
            SpanUtil.titleSearchMatch(tvLinkTitle,link.title, queries)
            tvLinkDomain.text = link.domain
            // The tag text gets the shared view model and the controllers, so the spans built by
            // SpanUtil can reach both.
            SpanUtil.tagSpans(tvLinkTags,link,lavm,controllers)
        }
    }


    // Creates a new view for a RecyclerView list item.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        Timber.i("--> New.LinkAdapter : onCreateViewHolder()")

        // Inflate binLinkViews from XML
        val binding: ViewDataBinding = ItemLinkViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Listeners are attached here once per holder rather than on each bind; viewType is not
        // read, so every row uses the same layout.
        val myViewHolder = MyViewHolder(binding,controllers)

        bindViewModel(binding)
        addClickListeners(binding, myViewHolder,parent.context)
        return myViewHolder

    }

    fun updateItems(newItems: List<Link>) {
        // The diff must run before the list is cleared, because the callback is given the same
        // list object that is about to be replaced; dispatching only after the refill lets the
        // adapter see the new size.
        val result = DiffUtil.calculateDiff(LinkDiffCallback(mainViewModel.displayLinks, newItems))
        mainViewModel.displayLinks.clear()
        mainViewModel.displayLinks.addAll(newItems)
        Timber.i("--> New.LinkAdapter : updateItems() displayLinks: ${mainViewModel.displayLinks.size}")
        result.dispatchUpdatesTo(this)
    }


    fun bindViewModel(binding: ViewDataBinding) {
        if (binding is ItemLinkViewLayoutBinding) {
            binding.linkAdapterViewModel = linkAdapterViewModel
        }
    }


    fun addClickListeners(binding: ViewDataBinding, myViewHolder: MyViewHolder,context:Context) {
        // A tap on the row body acts only during multi-select; outside it, only the title and
        // image open the link.
        binding.root.setOnClickListener {
            if (linkAdapterViewModel.isMultiSelectionEnabled()) {
                onClickListenerMultiSelectEnabledBehaviour(myViewHolder,context)
            }

        }
        binding.root.setOnLongClickListener {
            onLongClickListenerBehaviour(myViewHolder,context)
            // Returning true consumes the long press so no plain click follows it.
            true
        }
        if(binding is ItemLinkViewLayoutBinding){
            val tvLinkTitle = binding.tvLinkTitle
            val tvLinkTags = binding.tvLinkTags
            val ivLinkImage = binding.ivLinkImage
            addTextViewsListener(tvLinkTitle,tvLinkTags,ivLinkImage,myViewHolder,context)
        }
    }

    /**
     * Outside multi-select a tap opens the link; inside it, the same tap toggles the row's
     * selection.
     */
    private fun singleClickOnTitleOrImage(adapter: LinkAdapter, holder: MyViewHolder, context:Context) {
        if (!adapter.linkAdapterViewModel.isMultiSelectionEnabled()) adapter.openUrlInBrowser(holder.link,context) else adapter.onClickListenerMultiSelectEnabledBehaviour(holder,context)
    }


    fun addTextViewsListener(
        tvLinkTitle: TextView,
        tvLinkTags: TextView,
        ivLinkImage: ImageView,
        myViewHolder: MyViewHolder,
        context:Context,

    ) {
        tvLinkTitle.setOnClickListener {
            singleClickOnTitleOrImage(this,myViewHolder,context)
        }

        ivLinkImage.setOnClickListener {
            singleClickOnTitleOrImage(this,myViewHolder,context)
        }

        tvLinkTitle.setOnLongClickListener {
            onLongClickListenerBehaviour(myViewHolder,context)
        }

        ivLinkImage.setOnLongClickListener {
            onLongClickListenerBehaviour(myViewHolder,context)
        }

        tvLinkTags.setOnLongClickListener {
            // The long-pressed link is stored before the selection changes, so the tag view's long
            // press can be told apart from the others.
            linkAdapterViewModel.longClickedLinkOnTagView = myViewHolder.link
            onLongClickListenerBehaviour(myViewHolder,context)
        }
    }

    private fun onClickListenerMultiSelectEnabledBehaviour(
        myViewHolder: MyViewHolder,
        context:Context
    ) {
            // The position is read when the tap happens, so it matches the row after any inserts
            // or removals.
            onItemClickedWhileMultiSelect(myViewHolder, myViewHolder.adapterPosition)
            updateActionModeMenu()
    }

    private fun onLongClickListenerBehaviour(
        myViewHolder: MyViewHolder,
        context:Context
    ):Boolean {

        onItemClickedWhileMultiSelect(myViewHolder, myViewHolder.adapterPosition)

        // This runs after the toggle so the size check sees the new count: the first long press
        // selects one link, giving size 1, and the mode starts.
        startActionModeIfSizeIsOne(context)

        // The menu is refreshed after the mode may have started, so the first update can reach the
        // new actionMode.
        updateActionModeMenu()

        return true
    }

    private fun startActionModeIfSizeIsOne(
        context:Context
    ) {
        // Once the callback has turned multi-select on, further long presses only toggle rows and
        // do not start a second mode.
        if (linkAdapterViewModel.isMultiSelectionEnabled()) return
        if (linkAdapterViewModel.selectionSize() == 1)
            // The cast requires the row's context to be an AppCompatActivity, or a
            // ClassCastException is thrown.
            actionMode =
                (context as AppCompatActivity).startSupportActionMode(actionModeCallbacks)
    }

    fun openUrlInBrowser(link: Link,context:Context) {
        Timber.i("-->openUrlInBrowser ${link.url}")
        val intent = Intent(Intent.ACTION_VIEW);
        // A null URL becomes an empty string before LinkUtils turns it into a callable address.
        intent.setData(Uri.parse(LinkUtils.getHttpCallableURL(link.url ?: "")));
        context.startActivity(intent)
    }

    // Only the first item of a list with a non-positive type uses view type 0
    override fun getItemViewType(position: Int): Int {
        // For example, listType 0 at position 0 gives 0, while listType 0 at position 3 gives 1.
        return if (listType > 0 || position > 0) {
            1
        } else {
            0
        }
    }

    // Replaces the contents of a view (called by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Timber.i("--> New.inkAdapter : onBindViewHolder() link[${position}:] ${mainViewModel.displayLinks[position].title}")
        holder.bind(mainViewModel,position)
        // The justAdded flag is reset the first time the link is bound.
        if(mainViewModel.displayLinks[position].justAdded){
            mainViewModel.displayLinks[position].justAdded = false
        }
            // The background is set again on every bind because recycled holders would otherwise
            // keep the last row's highlight.
            highlightSelectedItem(holder, mainViewModel.displayLinks[position].selected)
    }

    fun highlightSelectedItem(holder: MyViewHolder, highlight: Boolean,) {

        if (highlight) {
            holder.setMainLayoutBackground(R.drawable.cardview_selected)
        } else {
            holder.setMainLayoutBackground(R.drawable.thumbnail_bg_corner)
        }
    }


    fun addOrRemoveAnItem(position: Int, add: Boolean) {
        if (add) {
            linkAdapterViewModel.addSelectedItem(mainViewModel.displayLinks[position])
        } else {
            linkAdapterViewModel.removeSelectedItem(mainViewModel.displayLinks[position])
        }
        // When the last link is deselected the mode is finished, which runs onDestroyActionMode.
        if (linkAdapterViewModel.selectionSize() == 0) {
            actionMode?.finish()
        }
    }

    fun onItemClickedWhileMultiSelect(
        holder: MyViewHolder,
        position: Int
    ) {
        // The flag is kept on the shared Link object, so the next bind of that position draws the
        // same highlight, and true means the link is added to the selection.
        mainViewModel.displayLinks[position].selected = !mainViewModel.displayLinks[position].selected
        highlightSelectedItem(holder, mainViewModel.displayLinks[position].selected)
        addOrRemoveAnItem(position, mainViewModel.displayLinks[position].selected)
    }


    /**
     * The count is taken straight from the shared list, which updateItems and the move calls
     * change.
     */
    override fun getItemCount() = mainViewModel.displayLinks?.size ?: 0

    private val actionModeCallbacks: ActionMode.Callback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            // Multi-select stays on for as long as the mode is open.
            linkAdapterViewModel.mutliselect(true)
            mode?.menuInflater?.inflate(R.menu.home_fragment_action_mode_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false reports no menu change here; updateActionModeMenu does the menu
            // updates.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.homeActionModeHash -> {
                    // Tagging and sharing pass only the first selected link to the controllers.
                    controllers(Constants.START_TAGGING, linkAdapterViewModel.getFirstSelectedItem())
                }

                R.id.homeActionModeShare -> controllers(
                    Constants.SHARE_LINKS,
                    linkAdapterViewModel.getFirstSelectedItem()
                )

                R.id.homeActionModeDelete -> {
                    for (link in linkAdapterViewModel.selectedItems) {
                        // The archived list names ARCHIVED_LINKS as the source, while the other
                        // lists use moveLinkToTrash's default; the returned index is the one
                        // passed to notifyItemRemoved.
                        val index = if(listType == Constants.ARCHIVED_LIST){
                            mainViewModel.moveLinkToTrash(link, Constants.ARCHIVED_LINKS)
                        }else{
                            mainViewModel.moveLinkToTrash(link)
                        }
                        this@LinkAdapter.notifyItemRemoved(index)
                    }
                    // The set is cleared before mode.finish, so onDestroyActionMode has no removed
                    // links left to unflag or notify.
                    linkAdapterViewModel.selectedItems.clear()
                }

                R.id.homeActionModeDeletePermanently -> {
                    for (link in linkAdapterViewModel.selectedItems) {
                        val index = mainViewModel.moveLinkToDeleted(link)
                        this@LinkAdapter.notifyItemRemoved(index)
                    }
                    linkAdapterViewModel.selectedItems.clear()
                }

                R.id.homeActionModeUnDelete -> {
                    for (link in linkAdapterViewModel.selectedItems) {
                        val index =
                            mainViewModel.moveLinkToUserLink(link, Constants.TRASH_LINKS)
                        this@LinkAdapter.notifyItemRemoved(index)
                    }
                    linkAdapterViewModel.selectedItems.clear()
                }
            }
            // Every menu action ends the mode, which also runs onDestroyActionMode.
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            linkAdapterViewModel.mutliselect(false)
            for (link in linkAdapterViewModel.selectedItems) {
                // The index is looked up again because rows may have moved since the link was
                // selected.
                val index = mainViewModel.displayLinks.indexOf(link)
                // The flag is cleared so the rebind caused by notifyItemChanged draws the normal
                // background.
                link.selected = false
                this@LinkAdapter.notifyItemChanged(index)
            }
            linkAdapterViewModel.selectedItems.clear()
        }
    }

    private fun updateActionModeMenu() {
        val size = linkAdapterViewModel.selectionSize()
        val sizeEqualOne: Boolean = size == 1
        // Starred and alaramed are read only when exactly one link is selected; with zero or
        // several they are false.
        val starred: Boolean = if(sizeEqualOne) linkAdapterViewModel.getFirstSelectedItem().starred else false
        val alaramed: Boolean = if(sizeEqualOne) linkAdapterViewModel.getFirstSelectedItem().alaramed else false

        // Each known list type has its own menu update, and any other type, the default listType 0
        // among them, uses the home menu.
        when (listType) {
            Constants.FAV_LIST -> {
                ActionModeBehaviour.updateFavActionModeMenu(actionMode, sizeEqualOne, starred, alaramed)
            }
            Constants.LATER_LIST ->{
                ActionModeBehaviour.updateLaterActionModeMenu(actionMode, sizeEqualOne, starred, alaramed)

            }
            Constants.ARCHIVED_LIST ->{
                ActionModeBehaviour.updateArchiveActionModeMenu(actionMode, sizeEqualOne, starred, alaramed)

            }
            Constants.TRASH_LIST ->{
                ActionModeBehaviour.updateTrashActionModeMenu(actionMode, sizeEqualOne, starred, alaramed)

            }
            else -> {
                ActionModeBehaviour.updateHomeActionModeMenu(actionMode, sizeEqualOne, starred, alaramed)
            }
        }
    }
}
