/*
 * Maps a layout resource id to the binding class written for that layout, so a generic inflate
 * returns the typed binding. Each branch hands the component and the inflated root view to that
 * binding's constructor, and the constructor finds the views itself.
 */
package androidx.databinding;

import android.view.View;

import com.zalvinia.bookmarkapp.R;
import com.zalvinia.bookmarkapp.databinding.ActivityNewLinkDialogBindingImpl;
import com.zalvinia.bookmarkapp.databinding.ActivityTaggingBindingImpl;
import com.zalvinia.bookmarkapp.databinding.ItemLinkViewLayoutBindingImpl;

/**
 * The mapper the data-binding compiler generates into an app: DataBindingUtil creates it and asks
 * it for the binding of each data-binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Ids are compared one by one. Any other layout id falls through to null. The multi-root
        // overload, getLayoutId (which gives 0) and convertBrIdToString also answer with nothing.
        // So only single-root views of these three layouts get a binding.
        if (layoutId == R.layout.activity_new_link_dialog) {
            return new ActivityNewLinkDialogBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_tagging) {
            return new ActivityTaggingBindingImpl(component, view);
        } else if (layoutId == R.layout.item_link_view_layout) {
            return new ItemLinkViewLayoutBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
