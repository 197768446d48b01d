/*
 * Concrete binding for the tagging layout, which declares no variables or bound expressions. Its
 * static table maps six view ids to slots 1 through 6 of the array that mapBindings fills, and
 * slot 0 holds the RelativeLayout root. The private constructor casts those slots and passes them
 * to the abstract parent. A single synchronized dirty-flag word tracks whether a rebind is
 * pending, and executeBindings only resets it.
 */
package com.zalvinia.bookmarkapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvinia.bookmarkapp.R;

public class ActivityTaggingBindingImpl extends ActivityTaggingBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        // The private constructor reads from these slot numbers, so editing one here without
        // matching it there puts the wrong view in a field.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.layoutLinkMeta, 1);
        sViewsWithIds.put(R.id.ivLinkImage, 2);
        sViewsWithIds.put(R.id.tvLinkTitle, 3);
        sViewsWithIds.put(R.id.tvLinkDomain, 4);
        sViewsWithIds.put(R.id.etLinkTags, 5);
        sViewsWithIds.put(R.id.btnSaveTags, 6);
    }

    public ActivityTaggingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 sizes the array: the root in slot 0 plus six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityTaggingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: btnSaveTags comes first from slot 6,
        // etLinkTags comes from slot 5, and tvLinkTitle comes last from slot 3.
        super(bindingComponent, root, 0, (Button) bindings[6], (MultiAutoCompleteTextView) bindings[5], (ImageView) bindings[2], (LinearLayout) bindings[1], (TextView) bindings[4], (TextView) bindings[3]);
        // All bits start set; invalidateAll then reduces them to 1L and requests the first rebind.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root view's tag before setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the single flag this layout needs.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings has zeroed the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so a field change is never handled.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // No bound expressions in this layout; only clear the dirty flags.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
