/*
 * Concrete binding for the new-link dialog layout, which has no bound variables or expressions. A
 * static table maps seven view ids to slots 1 through 7 of the array that mapBindings fills, and
 * slot 0 holds the RelativeLayout root. The private constructor hands those views to the abstract
 * parent. One dirty-flag word, guarded by synchronizing on the instance, records whether a rebind
 * is pending, and executeBindings only clears it.
 */
package com.zalvinia.bookmarkapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvinia.bookmarkapp.R;

public class ActivityNewLinkDialogBindingImpl extends ActivityNewLinkDialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        // These slot numbers fix the indexes that the private constructor reads, so changing one
        // without the other casts the wrong view.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.layoutLinkMeta, 1);
        sViewsWithIds.put(R.id.ivLinkImage, 2);
        sViewsWithIds.put(R.id.tvLinkTitle, 3);
        sViewsWithIds.put(R.id.tvLinkDomain, 4);
        sViewsWithIds.put(R.id.progressCircle, 5);
        sViewsWithIds.put(R.id.etLinkURL, 6);
        sViewsWithIds.put(R.id.btnSaveLink, 7);
    }

    public ActivityNewLinkDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is the array size: the root in slot 0 plus the seven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityNewLinkDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: btnSaveLink comes first
        // but is read from slot 7, and tvLinkTitle comes last from slot 3.
        super(bindingComponent, root, 0, (Button) bindings[7], (EditText) bindings[6], (ImageView) bindings[2], (LinearLayout) bindings[1], (ProgressBar) bindings[5], (TextView) bindings[4], (TextView) bindings[3]);
        // Every bit starts set until invalidateAll below narrows the flags to 1L and schedules the
        // first rebind.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's tag; setRootTag then attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag this layout uses.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true after invalidateAll until executeBindings has reset the flags to zero.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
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
