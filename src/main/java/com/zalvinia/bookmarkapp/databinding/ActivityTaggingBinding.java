/*
 * Gives typed access to the views of the activity_tagging layout: a multi-token text field for
 * tags, a save button and a metadata row with an image, a title and a domain. The static inflate
 * and bind methods create or attach a binding through ViewDataBinding and cast the result.
 * Overloads without a component argument fill in DataBindingUtil's default component. The subclass
 * chooses which view fills each field.
 */
package com.zalvinia.bookmarkapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvinia.bookmarkapp.R;

public abstract class ActivityTaggingBinding extends ViewDataBinding {
    public final Button btnSaveTags;
    public final MultiAutoCompleteTextView etLinkTags;
    public final ImageView ivLinkImage;
    public final LinearLayout layoutLinkMeta;
    public final TextView tvLinkDomain;
    public final TextView tvLinkTitle;

    /**
     * Views are taken in field order; the constructor does nothing beyond storing them.
     */
    protected ActivityTaggingBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSaveTags, MultiAutoCompleteTextView etLinkTags, ImageView ivLinkImage, LinearLayout layoutLinkMeta, TextView tvLinkDomain, TextView tvLinkTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSaveTags = btnSaveTags;
        this.etLinkTags = etLinkTags;
        this.ivLinkImage = ivLinkImage;
        this.layoutLinkMeta = layoutLinkMeta;
        this.tvLinkDomain = tvLinkDomain;
        this.tvLinkTitle = tvLinkTitle;
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters and the caller must attach
     * getRoot() itself.
     */
    public static ActivityTaggingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTaggingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityTaggingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_tagging, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the result is a standalone view tree.
     */
    public static ActivityTaggingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTaggingBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityTaggingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_tagging, null, false, component);
    }

    /**
     * Binds a view that was already inflated from this layout rather than creating a new one.
     */
    public static ActivityTaggingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTaggingBinding bind(View view, Object component) {
        return (ActivityTaggingBinding) bind(component, view, R.layout.activity_tagging);
    }
}
