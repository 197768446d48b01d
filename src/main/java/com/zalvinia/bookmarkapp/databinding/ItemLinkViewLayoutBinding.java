/*
 * Declares the typed face of one list row's binding. Public final fields give callers the row's
 * image, container and three text views without findViewById, while the concrete subclass supplies
 * the variable setter. Callers create it through inflate, which passes the row layout id to
 * ViewDataBinding so the mapper picks the implementation class.
 */
package com.zalvinia.bookmarkapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvinia.bookmarkapp.R;
import com.zalvinia.bookmarkapp.viewmodels.LinkAdapterViewModel;

/**
 * Holds typed references to the views of the item_link_view_layout layout, and its variable
 * linkAdapterViewModel.
 */
public abstract class ItemLinkViewLayoutBinding extends ViewDataBinding {
    public final ImageView ivLinkImage;
    public final LinearLayout mainLayout;
    public final TextView tvLinkDomain;
    public final TextView tvLinkTags;
    public final TextView tvLinkTitle;

    /**
     * Set only through the subclass's setLinkAdapterViewModel; it stays null until then, and the
     * getter returns it as stored.
     */
    protected LinkAdapterViewModel mLinkAdapterViewModel;

    protected ItemLinkViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLinkImage, LinearLayout mainLayout, TextView tvLinkDomain, TextView tvLinkTags, TextView tvLinkTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLinkImage = ivLinkImage;
        this.mainLayout = mainLayout;
        this.tvLinkDomain = tvLinkDomain;
        this.tvLinkTags = tvLinkTags;
        this.tvLinkTitle = tvLinkTitle;
    }

    public abstract void setLinkAdapterViewModel(LinkAdapterViewModel linkAdapterViewModel);

    public LinkAdapterViewModel getLinkAdapterViewModel() {
        return mLinkAdapterViewModel;
    }

    /**
     * Uses the default component. The four-argument form below does the inflation and casts the
     * result, which holds as long as the mapper maps item_link_view_layout to a subclass of this
     * type.
     */
    public static ItemLinkViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemLinkViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ItemLinkViewLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_link_view_layout, root, attachToRoot, component);
    }
}
