// Binding of layout_review_bottom.xml, written the way the view-binding generator writes it.
package lib.wordbit.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import lib.wordbit.R;

/**
 * Looks up the bottom bar's child views once, in the constructor, from the ConstraintLayout root
 * handed to bind.
 */
public final class LayoutReviewBottomBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView sliderThumb;
    public final FrameLayout btnDone;
    public final TextView txtBtnDone;
    public final TextView btnPlayGame;
    public final LottieAnimationView aiChatbotLottie;
    public final TextView aiChatbotButton;
    /**
     * tooltip and imageView13 are plain View, so any view class fits; the other fields need
     * matching layout tags.
     */
    public final View tooltip;
    public final View imageView13;

    /**
     * Lookups search the whole subtree under rootView; an id missing there leaves its field null.
     */
    private LayoutReviewBottomBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        sliderThumb = rootView.findViewById(R.id.slider_thumb);
        btnDone = rootView.findViewById(R.id.btn_done);
        txtBtnDone = rootView.findViewById(R.id.txt_btn_done);
        btnPlayGame = rootView.findViewById(R.id.btn_play_game);
        aiChatbotLottie = rootView.findViewById(R.id.ai_chatbot_lottie);
        aiChatbotButton = rootView.findViewById(R.id.ai_chatbot_button);
        tooltip = rootView.findViewById(R.id.tooltip);
        imageView13 = rootView.findViewById(R.id.imageView13);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Casts before constructing: another view type throws ClassCastException here, and a null view
     * passes the cast but then fails on the first findViewById.
     */
    public static LayoutReviewBottomBinding bind(View rootView) {
        return new LayoutReviewBottomBinding((ConstraintLayout) rootView);
    }
}
