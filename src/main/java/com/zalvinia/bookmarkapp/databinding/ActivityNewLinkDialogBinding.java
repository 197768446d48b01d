/*
 * Gives typed access to the views of the activity_new_link_dialog layout: a URL field, a save
 * button, a progress circle and a metadata row with an image, a title and a domain. The static
 * inflate and bind methods create or attach a binding through ViewDataBinding and cast the result
 * to this type. The overloads without a component argument pass DataBindingUtil's default
 * component. The constructor only stores the views it is handed, so the subclass decides which
 * view goes into which field.
 */
package com.zalvinia.bookmarkapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvinia.bookmarkapp.R;

public abstract class ActivityNewLinkDialogBinding extends ViewDataBinding {
    public final Button btnSaveLink;
    public final EditText etLinkURL;
    public final ImageView ivLinkImage;
    public final LinearLayout layoutLinkMeta;
    public final ProgressBar progressCircle;
    public final TextView tvLinkDomain;
    public final TextView tvLinkTitle;

    /**
     * Views arrive in the same order as the fields are declared; _localFieldCount is passed on as
     * the number of observable fields the subclass tracks.
     */
    protected ActivityNewLinkDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSaveLink, EditText etLinkURL, ImageView ivLinkImage, LinearLayout layoutLinkMeta, ProgressBar progressCircle, TextView tvLinkDomain, TextView tvLinkTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSaveLink = btnSaveLink;
        this.etLinkURL = etLinkURL;
        this.ivLinkImage = ivLinkImage;
        this.layoutLinkMeta = layoutLinkMeta;
        this.progressCircle = progressCircle;
        this.tvLinkDomain = tvLinkDomain;
        this.tvLinkTitle = tvLinkTitle;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller must add
     * getRoot() to a parent itself.
     */
    public static ActivityNewLinkDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewLinkDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityNewLinkDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_link_dialog, root, attachToRoot, component);
    }

    /**
     * Uses a null parent and false, so the inflated tree is detached and gets no layout parameters
     * from any parent.
     */
    public static ActivityNewLinkDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewLinkDialogBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityNewLinkDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_link_dialog, null, false, component);
    }

    /**
     * Wraps an already inflated view of this layout instead of inflating a new one.
     */
    public static ActivityNewLinkDialogBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewLinkDialogBinding bind(View view, Object component) {
        return (ActivityNewLinkDialogBinding) bind(component, view, R.layout.activity_new_link_dialog);
    }
}
