/*
 * Fills the row binding from the inflated view tree and keeps a dirty bit that the data-binding
 * runtime polls. The public constructor asks mapBindings for one slot per view, the root plus five
 * ids. The private constructor casts those slots onto the parent's fields, marks everything dirty
 * and asks for a rebind, which only clears the bit.
 */
package com.zalvinia.bookmarkapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvinia.bookmarkapp.R;
import com.zalvinia.bookmarkapp.viewmodels.LinkAdapterViewModel;

/**
 * The layout binds no expressions; the variable is only kept for the code that reads it.
 */
public class ItemLinkViewLayoutBindingImpl extends ItemLinkViewLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final FrameLayout mboundView0;

    static {
        // Slot 0 is the root, so the view slots start at 1.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.mainLayout, 1);
        sViewsWithIds.put(R.id.ivLinkImage, 2);
        sViewsWithIds.put(R.id.tvLinkTitle, 3);
        sViewsWithIds.put(R.id.tvLinkDomain, 4);
        sViewsWithIds.put(R.id.tvLinkTags, 5);
    }

    public ItemLinkViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the root slot plus the five ids in sViewsWithIds. A layout view given a new id
        // needs the next slot there and this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemLinkViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes image, container, domain, tags and title in that order, so the slots go
        // in as 2, 1, 4, 5, 3 to match sViewsWithIds.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (LinearLayout) bindings[1], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag bit; the constructor's -1 is replaced here at once, because the
            // constructor calls this method.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // variableId is not checked, so any LinkAdapterViewModel is taken. Any other object gives
        // false, telling the caller the variable does not belong to this binding.
        if (variable instanceof LinkAdapterViewModel) {
            setLinkAdapterViewModel((LinkAdapterViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLinkAdapterViewModel(LinkAdapterViewModel linkAdapterViewModel) {
        // Only stores the reference; no flag is raised, so hasPendingBindings stays false
        // afterwards.
        this.mLinkAdapterViewModel = linkAdapterViewModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
