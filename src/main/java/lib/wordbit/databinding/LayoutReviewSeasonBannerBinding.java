// Binding of layout_review_season_banner.xml, written the way the view-binding generator writes it.
package lib.wordbit.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import lib.wordbit.R;

/**
 * Binds the season banner's LinearLayout root and its single close view.
 */
public final class LayoutReviewSeasonBannerBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView close;

    private LayoutReviewSeasonBannerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Searched under the banner root alone; a missing id leaves close null.
        close = rootView.findViewById(R.id.close);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Requires a non-null LinearLayout; null passes the cast but fails inside the constructor.
     */
    public static LayoutReviewSeasonBannerBinding bind(View rootView) {
        return new LayoutReviewSeasonBannerBinding((LinearLayout) rootView);
    }
}
