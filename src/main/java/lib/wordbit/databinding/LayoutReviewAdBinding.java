// Binding of layout_review_ad.xml, written the way the view-binding generator writes it.
package lib.wordbit.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds only the ad include's root; bind casts the given view, so it must be a FrameLayout.
 */
public final class LayoutReviewAdBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * Private, so instances come only from bind.
     */
    private LayoutReviewAdBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutReviewAdBinding bind(View rootView) {
        return new LayoutReviewAdBinding((FrameLayout) rootView);
    }
}
