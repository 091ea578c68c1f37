// Binding of activity_review.xml, written the way the data-binding generator writes it: the layout
// has no variables, so there is nothing to bind beyond the views found by id.
package lib.wordbit.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import lib.wordbit.R;
import lib.wordbit.delivery.review.CatchAnimationView;

/**
 * DataBinderMapperImpl builds this for activity_review; every view is looked up once in the
 * constructor and kept in a public final field, so the activity reads views without further
 * searches.
 */
public class ActivityReviewBinding extends ViewDataBinding {
    /**
     * Wraps the ad_view include; its bind casts that view to FrameLayout, so the include's root
     * must be one.
     */
    public final LayoutReviewAdBinding adView;
    /**
     * Each field's declared type sets the cast applied to findViewById's result, so a layout tag
     * of another class throws ClassCastException in the constructor.
     */
    public final TextView btnHint;
    public final LinearLayout btnMoreInterval;
    public final LinearLayout btnOthers;
    public final ImageView btnResponseSound;
    public final LinearLayout btnSwitch;
    /**
     * The container_bottom include must exist and be a ConstraintLayout: its bind casts it and
     * then searches it for the bottom bar's child views.
     */
    public final LayoutReviewBottomBinding containerBottom;
    public final LinearLayout containerComplete;
    public final TextView containerContinue;
    /**
     * Typed as plain View, so any view class in the layout fits here.
     */
    public final View containerDim;
    public final LinearLayout containerEmpty;
    public final LinearLayout containerMiddle;
    public final TextView containerNext;
    public final FrameLayout containerProgress;
    public final FrameLayout containerReviewCount;
    public final TextView emptyFavorite;
    public final TextView emptyTitle;
    public final TextView emptyUncertain;
    public final TextView emptyUnknown;
    public final TextView emptyWrong;
    public final LinearLayout fieldContent;
    /**
     * Same rule as containerBottom, but the include's root must be a LinearLayout.
     */
    public final LayoutReviewRestrictBinding fieldRestrictMode;
    /**
     * Not looked up by id: it is the root passed in, cast, so the layout's top element must be a
     * ConstraintLayout.
     */
    public final ConstraintLayout fieldRoot;
    /**
     * The season banner include must be a present LinearLayout, since its bind casts it and then
     * searches it for close.
     */
    public final LayoutReviewSeasonBannerBinding gameTimeAttackNewSeasonBanner;
    public final ImageView imgMoreInterval;
    public final ImageView imgOthers;
    public final ImageView imgSwitch;
    public final TextView labelCongrats;
    public final TextView layoutSetting;
    public final ContentLoadingProgressBar loadingProgressBar;
    public final ProgressBar loopProgressbar;
    /**
     * The layout must declare CatchAnimationView itself for lottie_catch; a plain
     * LottieAnimationView there fails the cast.
     */
    public final CatchAnimationView lottieCatch;
    public final LottieAnimationView lottieCongrat01;
    public final LottieAnimationView lottieCongrat02;
    public final TextView messageLayout;
    public final RecyclerView recyclerView;
    public final TextView textComplete;
    public final TextView txtDate;
    public final TextView txtDeliveryTime;
    public final TextView txtMoreInterval;
    public final TextView txtOthers;
    public final TextView txtReviewCount;
    public final TextView txtScreenReviewCount;
    public final TextView txtSessionCount;
    public final TextView txtSwitch;
    public final TextView txtType;

    public ActivityReviewBinding(DataBindingComponent component, View root) {
        // Zero observable local fields, so onFieldChange never gets a field to react to.
        super(component, root, 0);
        adView = LayoutReviewAdBinding.bind(root.findViewById(R.id.ad_view));
        // findViewById searches the whole tree; an id missing from the layout leaves that field
        // null, while a missing bottom, restrict or season-banner include makes its bind throw
        // NullPointerException.
        btnHint = root.findViewById(R.id.btn_hint);
        btnMoreInterval = root.findViewById(R.id.btn_more_interval);
        btnOthers = root.findViewById(R.id.btn_others);
        btnResponseSound = root.findViewById(R.id.btn_response_sound);
        btnSwitch = root.findViewById(R.id.btn_switch);
        containerBottom = LayoutReviewBottomBinding.bind(root.findViewById(R.id.container_bottom));
        containerComplete = root.findViewById(R.id.container_complete);
        containerContinue = root.findViewById(R.id.container_continue);
        containerDim = root.findViewById(R.id.container_dim);
        containerEmpty = root.findViewById(R.id.container_empty);
        containerMiddle = root.findViewById(R.id.container_middle);
        containerNext = root.findViewById(R.id.container_next);
        containerProgress = root.findViewById(R.id.container_progress);
        containerReviewCount = root.findViewById(R.id.container_review_count);
        emptyFavorite = root.findViewById(R.id.empty_favorite);
        emptyTitle = root.findViewById(R.id.empty_title);
        emptyUncertain = root.findViewById(R.id.empty_uncertain);
        emptyUnknown = root.findViewById(R.id.empty_unknown);
        emptyWrong = root.findViewById(R.id.empty_wrong);
        fieldContent = root.findViewById(R.id.field_content);
        fieldRestrictMode = LayoutReviewRestrictBinding.bind(root.findViewById(R.id.field_restrict_mode));
        fieldRoot = (ConstraintLayout) root;
        gameTimeAttackNewSeasonBanner = LayoutReviewSeasonBannerBinding.bind(root.findViewById(R.id.game_time_attack_new_season_banner));
        imgMoreInterval = root.findViewById(R.id.img_more_interval);
        imgOthers = root.findViewById(R.id.img_others);
        imgSwitch = root.findViewById(R.id.img_switch);
        labelCongrats = root.findViewById(R.id.label_congrats);
        layoutSetting = root.findViewById(R.id.layout_setting);
        loadingProgressBar = root.findViewById(R.id.loading_progress_bar);
        loopProgressbar = root.findViewById(R.id.loop_progressbar);
        lottieCatch = root.findViewById(R.id.lottie_catch);
        lottieCongrat01 = root.findViewById(R.id.lottie_congrat01);
        lottieCongrat02 = root.findViewById(R.id.lottie_congrat02);
        messageLayout = root.findViewById(R.id.message_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        textComplete = root.findViewById(R.id.text_complete);
        txtDate = root.findViewById(R.id.txt_date);
        txtDeliveryTime = root.findViewById(R.id.txt_delivery_time);
        txtMoreInterval = root.findViewById(R.id.txt_more_interval);
        txtOthers = root.findViewById(R.id.txt_others);
        txtReviewCount = root.findViewById(R.id.txt_review_count);
        txtScreenReviewCount = root.findViewById(R.id.txt_screen_review_count);
        txtSessionCount = root.findViewById(R.id.txt_session_count);
        txtSwitch = root.findViewById(R.id.txt_switch);
        txtType = root.findViewById(R.id.txt_type);
        // Tags the root with this binding so DataBindingUtil.getBinding(root) returns this
        // instance later.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local observables exist, so no change ever calls for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller the layout declares no variable with that id.
        return false;
    }

    /**
     * Runs on a pending rebind; with no expressions there is nothing to write to the views.
     */
    @Override
    protected void executeBindings() {
    }

    /**
     * Nothing is ever marked dirty, so there is no state to reset.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false: no binding is ever queued for this layout.
        return false;
    }
}
