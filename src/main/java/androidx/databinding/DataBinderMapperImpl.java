// Written by hand in place of the data-binding generator's mapper: DataBindingUtil looks it up by this name.
package androidx.databinding;

import android.view.View;

import lib.wordbit.R;
import lib.wordbit.databinding.ActivityReviewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_review ? new ActivityReviewBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_review_0".equals(tag) ? R.layout.activity_review : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
