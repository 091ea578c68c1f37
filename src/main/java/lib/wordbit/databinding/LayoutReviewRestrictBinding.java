// Binding of layout_review_restrict.xml, written the way the view-binding generator writes it.
package lib.wordbit.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import lib.wordbit.R;

/**
 * Binds the restrict include's LinearLayout root and its description text and close button.
 */
public final class LayoutReviewRestrictBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView textDesc;
    public final TextView btnClose;

    private LayoutReviewRestrictBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Searches only under this include's root, so these ids are read from inside it.
        textDesc = rootView.findViewById(R.id.text_desc);
        btnClose = rootView.findViewById(R.id.btn_close);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The view must be a non-null LinearLayout; a null one passes the cast but fails on
     * findViewById.
     */
    public static LayoutReviewRestrictBinding bind(View rootView) {
        return new LayoutReviewRestrictBinding((LinearLayout) rootView);
    }
}
