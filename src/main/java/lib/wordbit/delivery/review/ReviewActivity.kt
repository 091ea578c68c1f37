/*
 * Drives the review screen for delivered words. It themes the views, asks ReviewViewModel to load
 * the list named by the launch intent's "type" extra, and then redraws itself from the events the
 * view model emits through flowEvent. handleEvent is the one place that turns those events into
 * view state: list, empty, complete, next, done and progress. initListeners wires the buttons,
 * which call back into the view model or into ResourceCleaner helpers on IO coroutines. The
 * adapter is built lazily and reused, itemClickIndex and selectDialog carry UI state between
 * callbacks, and every exit goes through the finish override, which returns RESULT_OK.
 */
package lib.wordbit.delivery.review

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lib.page.core.SharedPreferenceManager
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ToastUtil2
import lib.page.core.util.Utils
import lib.page.core.util.onThrottleClick
import lib.wordbit.AppManager
import lib.wordbit.LockScreenActivity2
import lib.wordbit.R
import lib.wordbit.ThemeManager
import lib.wordbit.data.user.DateReview
import lib.wordbit.data.user.SettingDataManager
import lib.wordbit.databinding.ActivityReviewBinding
import lib.wordbit.delivery.others.DeliveryOthersActivity
import lib.wordbit.delivery.review.viewmodel.ReviewViewModel
import lib.wordbit.games.AlphaCrossActivity
import lib.wordbit.games.b
import lib.wordbit.games.seasonBannerClick
import lib.wordbit.games.setSeasonBanner
import lib.wordbit.lockservice.DeliveryAlarmReceiver
import lib.wordbit.moreinfo.dao.PreferenceUtils
import lib.wordbit.setting.others.DialogDeliverySetting
import lib.wordbit.utils.Extensions
import lib.wordbit.utils.SyncedCounter
import lib.wordbit.utils.UiUtil

/**
 * All view access goes through binding, so every method below assumes onCreate has already
 * inflated the layout. The view model is obtained through ViewModelProvider and is scoped to this
 * activity.
 */
class ReviewActivity : LockScreenActivity2() {

    /**
     * Assigned in onCreate before any other method here runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ReviewViewModel
    /**
     * Inflated with DataBindingUtil in onCreate and given this activity as lifecycle owner, so
     * LiveData used in binding expressions follows the activity lifecycle.
     */
    lateinit var binding: ActivityReviewBinding
    /**
     * Non-null only while a DialogSelectDelivery is open. The btnOthers listener checks it so a
     * second dialog is never stacked, and the dismiss listener clears it.
     */
    var selectDialog: DialogSelectDelivery? = null

    /**
     * Output pattern for the header date: setTextViewsByType parses the item date with dateFormat
     * and re-prints it through this pattern, giving month and day in parentheses.
     */
    val shortDateFormat = SimpleDateFormat("(MM.dd)")
    /**
     * Input pattern for the eight-digit date string carried by a DateReview.Item, parsed with a
     * fixed English locale.
     */
    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    /**
     * Created on the first ReviewItemsChangeEvent and null until then, so every use goes through a
     * safe call.
     */
    var adapter: ReviewItemAdapter? = null

    /**
     * Holds -1 when no item is pending; the adapter's click callback stores the tapped position
     * here.
     */
    var itemClickIndex = -1 // use to inform adapter to update item when resume

    /**
     * Only logs. Because setIntent is not called, later reads of intent still see the extras of
     * the intent that created the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        CLog.e("[uit] onNewIntent")
    }
    
    /**
     * Colors the screen for the current theme: each view takes its dark resource when
     * ThemeManager.G1() returns true, and its light or plain variant otherwise. The casts require
     * the layout to keep a GradientDrawable behind containerMiddle and a StateListDrawable as the
     * loopProgressbar progress drawable. Must run after binding is set.
     */
    private fun applyTheme() {
        // Mirrors messageLayout horizontally in right-to-left layouts; initViews repeats the same
        // check once the view is attached to the window.
        if (binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            binding.messageLayout.scaleX = -1f
        }

        // Recolors the existing background drawable instead of replacing it, so the shape and
        // corners defined in the layout are kept.
        (binding.containerMiddle.background as GradientDrawable).setColor(if (ThemeManager.G1()) getColor(R.color.review_content_bg_dark_color) else getColor(R.color.review_content_bg_light_color))
        binding.txtSwitch.setTextColor(if (ThemeManager.G1()) getColor(R.color.review_txt_dark_color) else getColor(R.color.white))

        // ColorStateList picks the first row whose states all match the view. A pressed hint
        // therefore uses o0() even while it is also selected or enabled, and the selected and
        // enabled rows share q0().
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_enabled)
        )
        binding.loadingProgressBar.indeterminateTintList = ColorStateList.valueOf(ThemeManager.t0())
        binding.btnHint.setTextColor(
            ColorStateList(
                states,
                intArrayOf(
                    ThemeManager.o0(),
                    ThemeManager.q0(),
                    ThemeManager.q0()
                )
            )
        )
        binding.btnHint.setBackgroundResource(if (ThemeManager.G1()) R.drawable.bg_review_hint_dark else R.drawable.bg_review_hint_light)
        binding.imgOthers.imageTintList = ColorStateList.valueOf(if (ThemeManager.G1()) getColor(R.color.white) else getColor(R.color.review_txt_dark_color))
        binding.txtOthers.setTextColor(if (ThemeManager.G1()) Color.WHITE else getColor(R.color.review_txt_dark_color))
        binding.btnOthers.setBackgroundResource(if (ThemeManager.G1()) R.drawable.bg_review_others_dark else R.drawable.bg_review_others_light)

        binding.txtMoreInterval.setTextColor(if (ThemeManager.G1()) Color.WHITE else getColor(R.color.review_txt_dark_color))
        binding.imgMoreInterval.imageTintList = ColorStateList.valueOf(if (ThemeManager.G1()) getColor(R.color.white) else getColor(R.color.review_txt_dark_color))
        binding.btnMoreInterval.setBackgroundResource(if (ThemeManager.G1()) R.drawable.bg_review_others_dark else R.drawable.bg_review_others_light)

        binding.containerNext.setBackgroundResource(if (ThemeManager.G1()) R.drawable.bg_review_others_dark else R.drawable.bg_review_others_light)

        // verticalScrollbarThumbDrawable exists only from API 29, so older devices keep the
        // scrollbar from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.recyclerView.verticalScrollbarThumbDrawable = getDrawable(if (ThemeManager.G1()) R.drawable.scrollbar_dark else R.drawable.scrollbar_light)
        }
        binding.containerReviewCount.setBackgroundResource(if (ThemeManager.G1()) R.drawable.bg_review_count_dark else R.drawable.bg_review_count_light)

        binding.txtSwitch.setTextColor(if (ThemeManager.G1()) getColor(R.color.white) else getColor(R.color.review_dark_theme_color))
        binding.imgSwitch.setImageResource(if (ThemeManager.G1()) R.drawable.selector_review_switch_dark else R.drawable.selector_review_switch_light)




        // The per-state tinting below relies on getStateDrawable, which is also API 29 and up, so
        // earlier versions show the drawable's own colors.
        val drawable = binding.loopProgressbar.progressDrawable as StateListDrawable

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            drawable.getStateDrawable(0)?.setTint(ThemeManager.o0())

            drawable.getStateDrawable(1)?.setTint(ThemeManager.q0())

            // The third state is a LayerDrawable, and only its layer at index 1 is recolored.
            // SRC_IN keeps that layer's shape and replaces only its color with t0().
            val state2 = drawable.getStateDrawable(2) as LayerDrawable?
            if (state2 != null) {
                state2.getDrawable(1).colorFilter = PorterDuffColorFilter(ThemeManager.t0(), PorterDuff.Mode.SRC_IN)
            }
        }


        // The empty and complete cards share the same background pair, and every empty-state text
        // uses f1().
        binding.containerEmpty.setBackgroundResource(if(ThemeManager.G1()) R.drawable.bg_empty_reviews_dark else R.drawable.bg_empty_reviews_light)
        binding.emptyTitle.setTextColor(ThemeManager.f1())
        binding.emptyUnknown.setTextColor(ThemeManager.f1())
        binding.emptyFavorite.setTextColor(ThemeManager.f1())
        binding.emptyUncertain.setTextColor(ThemeManager.f1())
        binding.emptyWrong.setTextColor(ThemeManager.f1())
        binding.labelCongrats.setTextColor(ThemeManager.f1())

        binding.containerComplete.setBackgroundResource(if(ThemeManager.G1()) R.drawable.bg_empty_reviews_dark else R.drawable.bg_empty_reviews_light)

    }

    /**
     * Setup order matters. binding and viewModel are created first because applyTheme, initViews,
     * initListeners, bubbleSetting and the event collection all touch them. The remaining steps
     * read the launch intent for analytics, install the season banner callbacks and route the back
     * gesture through finishWithAds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.w("[uit] onCreate ReviewActivity ")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_review)
        binding.lifecycleOwner = this
        // ViewModelProvider returns the same ReviewViewModel instance for this activity across
        // configuration changes.
        viewModel = ViewModelProvider(this).get(ReviewViewModel::class.java)

        applyTheme()
        initViews()
        initListeners()
        bubbleSetting()

        EventLogger.sendEventLog("ai_chat_btn_delivery_show")


        // Writes the MIGRATION_DOCUMENT flag once; on later launches it is already true and
        // nothing is written.
        if (!SharedPreferenceManager.e(PreferenceUtils.MIGRATION_DOCUMENT, false)) {
            SharedPreferenceManager.k(PreferenceUtils.MIGRATION_DOCUMENT, true)
        }






        Extensions.safe(this) {

            if (itemClickIndex != -1) {
                adapter?.let {
                    val tmpList = it.currentList.toMutableList()
                    val tmpItem = it.currentList.getOrNull(itemClickIndex)?.copy(isCleared = true)
                    if (tmpItem != null) {
                        tmpList[itemClickIndex] = tmpItem
                    }

                    adapter?.submitList(tmpList)
                    itemClickIndex = -1
                }
            }

            // Loading runs in a child coroutine so that the collect call below, which suspends
            // while the flow stays open, is reached without waiting for loading to finish.
            launch {
                loadData()
            }

            CLog.w("[uit] start Collect")
            // Every view update driven by the view model passes through handleEvent from this
            // collector.
            viewModel.flowEvent.collect { event ->
                handleEvent(event)
            }
        }

        // -1 means the intent carried no type extra; loadData then waits briefly and still asks
        // the view model for that type.
        val dateReviewType = intent.getIntExtra("type", -1)


        // For the DateReview.a() type, the header date is hidden and PreferenceUtils.E(false) is
        // called.
        if (dateReviewType == DateReview.a()) {
            binding.txtDate.visibility = View.GONE
            PreferenceUtils.E(false)
        }




        // Logs which list the user opened; types outside these five, including -1, log nothing
        // here.
        when (dateReviewType) {
            DateReview.e() -> {
                EventLogger.sendEventLog("final_review_today_by_user")
            }

            DateReview.g() -> {
                EventLogger.sendEventLog("final_review_yesterday_by_user")
            }

            DateReview.f() -> {
                EventLogger.sendEventLog("final_review_week_by_user")
            }

            DateReview.b() -> {
                EventLogger.sendEventLog("final_review_month_by_user")
            }

            DateReview.d() -> {
                EventLogger.sendEventLog("final_review_mylist_by_user")
            }
        }


        // Notification launches log an extra event whose name ends with the raw numeric type.
        if (intent.getBooleanExtra("from_noti", false)) {
            EventLogger.sendEventLog("noti_review_start_${dateReviewType}")
        }

        SyncedCounter.a()

        checkPhoneCallPermission()




        // The four lambdas passed to setSeasonBanner show the banner, hide it, wire its close
        // button and wire a tap on the banner. Both taps hide the banner at once while their
        // bookkeeping call runs on the IO dispatcher, and a banner tap also opens
        // AlphaCrossActivity.
        setSeasonBanner(
            lifecycleScope,
            this, { binding.gameTimeAttackNewSeasonBanner.root.visibility = View.VISIBLE },
            { binding.gameTimeAttackNewSeasonBanner.root.visibility = View.GONE },
            {
                binding.gameTimeAttackNewSeasonBanner.close.onThrottleClick {
                    EventLogger.sendEventLog("time_attack_new_season_banner_close")
                    lifecycleScope.launch(Dispatchers.IO) {
                        closeSeasonBanner()
                    }
                    binding.gameTimeAttackNewSeasonBanner.root.visibility = View.GONE
                }
            },
            {
                binding.gameTimeAttackNewSeasonBanner.root.onThrottleClick {
                    EventLogger.sendEventLog("time_attack_new_season_banner_click")
                    lifecycleScope.launch(Dispatchers.IO) {
                        seasonBannerClick()
                    }
                    binding.gameTimeAttackNewSeasonBanner.root.visibility = View.GONE
                    startActivity(Intent(this@ReviewActivity, AlphaCrossActivity::class.java))
                }
            })

        // Back presses are consumed here and always go through finishWithAds, so leaving by back
        // also logs the done event and shows the ad first.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithAds()
            }
        })
    }

    /**
     * Chooses which list to load from the intent's type extra and runs the view model load call on
     * the IO dispatcher.
     */
    private suspend fun loadData() {
        withContext(Dispatchers.IO) {
            val type = intent.getIntExtra("type", -1)
            // With no type extra, the load waits 100 ms and then requests loadTypeList(-1).
            if (type == -1) {
                delay(100L)
            }
            // The DateReview.a() type loads through loadIntervalList with the interval_auto flag,
            // which is false when absent. Every other value, including -1, goes to loadTypeList.
            if (type == DateReview.a()) {
                viewModel.loadIntervalList(intent.getBooleanExtra("interval_auto", false))
            } else {
                viewModel.loadTypeList(type)
            }
        }
    }

    /**
     * Logs completion for the current type, then shows a native ad keyed by the same type string
     * and finishes only from the ad callback. The finish override then replaces the plain
     * RESULT_OK set here with one that carries delivery_done.
     */
    private fun finishWithAds() {
        val typeString = viewModel.getTypeString(viewModel.currentType)

        EventLogger.sendEventLog("final_review_done_$typeString")


        showNativeAd("daily_review_$typeString") {
            setResult(Activity.RESULT_OK)
            this.finish()
        }
    }

    /**
     * Single dispatcher from view model events to views. The EMPTY, COMPLETE and LIST branches
     * each set the visibility of every main container, so any of them can be entered from another
     * without leftovers. Branches that end a load hide loadingProgressBar and containerDim.
     */
    private fun handleEvent(event: ReviewViewModel.Event) {
        CLog.w("[uit] handleEvent : $event")

        when (event) {
            is ReviewViewModel.Event.AdEvent -> {
                binding.loadingProgressBar.hide()
                binding.containerDim.visibility = View.GONE

                val typeString = viewModel.getTypeString(event.a())
                // event.b() chooses the ad variant: with the congratulation animation and
                // completion text, or the plain ad. In both cases the activity finishes after the
                // ad only when event.c() is true.
                if (event.b()) {
                    EventLogger.sendEventLog("final_review_done_$typeString")
                    showNativeAd(
                        "daily_review_$typeString",
                        R.raw.congratulation_box2,
                        null,
                        getString(R.string.txt_review_complete),
                        false
                    ) {
                        if (event.c()) finish()
                    }
                } else {
                    EventLogger.sendEventLog("final_review_done_$typeString")
                    showNativeAd("daily_review_$typeString") {
                        if (event.c()) finish()
                    }
                }

            }

            is ReviewViewModel.Event.ScreenCountEvent -> {
                binding.txtScreenReviewCount.text = UiUtil.l(event.a())
            }

            is ReviewViewModel.Event.LoopCountEvent -> {
                // The bar counts 100 units per item. With 5 items and 2 covers remaining, max is
                // 500 and progress is 300. When every cover still remains, progress is 10 rather
                // than 0, which leaves a small visible start on the bar. Nothing is drawn before
                // the adapter exists or while it is empty.
                adapter?.let { itemAdapter ->
                    if (itemAdapter.itemCount > 0) {
                        binding.loopProgressbar.max = itemAdapter.itemCount * 100
                        val remainCount = viewModel.getRemainCoverCount()
                        if (remainCount == itemAdapter.itemCount) {
                            binding.loopProgressbar.progress = 10
                        } else {
                            binding.loopProgressbar.progress = (itemAdapter.itemCount - (remainCount)) * 100
                        }

                        // Shows event.a() over event.b() as plain numbers.
                        binding.txtReviewCount.text = "${event.a()}/${event.b()}"
                    }
                }
            }

            is ReviewViewModel.Event.TypeChangeEvent -> {
                // Preloads the ad with the same daily_review_<type> key that finishWithAds and the
                // AdEvent branch show later, then refreshes every type-dependent label.
                preloadAd("daily_review_${viewModel.getTypeString(event.a().d())}")

                loggingDailyReview(event.a().d())

                setTextViewsByType(event.a())

                setDeliveryOnOffByType(event.a().d())

                binding.txtSessionCount.text =
                    "(${getString(R.string.review_session, event.a().c())})"

                // The DateReview.a() type hides the session count and the others icon; every other
                // type shows them.
                if (event.a().d() == DateReview.a()) {
                    binding.txtSessionCount.visibility = View.GONE
                    binding.imgOthers.visibility = View.GONE
                } else {
                    binding.txtSessionCount.visibility = View.VISIBLE
                    binding.imgOthers.visibility = View.VISIBLE
                }

                // The completion message names the reviewed period, and unknown types fall back to
                // the yesterday wording. For the DateReview.a() type, this text is overwritten
                // just below with the interval message.
                binding.textComplete.text = getString(
                    R.string.review_complete_msg,
                    when (event.a().d()) {
                        DateReview.e() -> getString(R.string.txt_today)
                        DateReview.g() -> getString(R.string.txt_yesterday)
                        DateReview.f() -> getString(R.string.txt_week_ago)
                        DateReview.b() -> getString(R.string.txt_month_ago)
                        DateReview.d() -> getString(R.string.txt_study)
                        else -> getString(R.string.txt_yesterday)
                    },
                    event.b()
                )

                if (event.a().d() == DateReview.a()) {
                    binding.textComplete.text =
                        getString(R.string.review_complete_interval_msg, event.b())
                }
            }

            is ReviewViewModel.Event.ReviewItemsChangeEvent -> {
                // A new list resets the step UI: the hint is enabled and anchored above
                // containerMiddle, the progress button is disabled, and the continue prompt is
                // hidden with its animation cleared.
                CLog.e("ReviewItemsChangeEvent : ${event.a().size}")
                setHintEnable(true)
                binding.containerProgress.isEnabled = false
                binding.containerContinue.visibility = View.INVISIBLE
                binding.containerContinue.clearAnimation()
                adapter?.let { itemAdapter ->
                    
                    itemAdapter.submitList(event.a()) {
                        try {
                            binding.recyclerView.scrollToPosition(0)
                        } catch (e: Throwable) {
                        }
                        
                    }
                    
                } ?: run {
                    // The first list event builds the adapter. Its callback records the tapped
                    // position in itemClickIndex. When startFinger is true, it also runs
                    // lottieCatch.a with a callback on containerReviewCount and adds a single
                    // study count for that position.
                    adapter = ReviewItemAdapter { startFinger, clickIndex ->
                        itemClickIndex = clickIndex

                        if (startFinger) {
                            binding.lottieCatch.a {
                                UiUtil.j(binding.containerReviewCount)
                            }

                            viewModel.addSingleStudyCount(clickIndex)
                        }

                    }


                    // The adapter is attached to the RecyclerView only here, after the first list
                    // is submitted; later lists reuse it through the branch above.
                    adapter!!.submitList(event.a())
                    binding.recyclerView.adapter = adapter

                }

            }

            is ReviewViewModel.Event.UIStateChangeEvent -> {
                CLog.e("[uit] handleEvent: ${event.a()}")
                when (event.a()) {
                    // Empty state: only the empty card and the next container remain. The done
                    // button is selected and the progress button is restored to full height.
                    ReviewViewModel.UIState.STATE_EMPTY -> {
                        binding.containerProgress.isEnabled = true
                        binding.containerProgress.isSelected = false

                        binding.containerEmpty.visibility = View.VISIBLE
                        binding.btnHint.visibility = View.GONE
                        binding.containerComplete.visibility = View.GONE
                        binding.containerNext.visibility = View.VISIBLE
                        binding.containerProgress.visibility = View.GONE

                        binding.recyclerView.visibility = View.GONE
                        binding.btnSwitch.visibility = View.GONE
                        binding.loadingProgressBar.hide()
                        binding.containerDim.visibility = View.GONE
                        binding.containerBottom.txtBtnDone.isSelected = true
                        setOriginProgressHeight()
                    }

                    // An interval load with nothing to add shows a toast and closes the screen
                    // instead of showing an empty card.
                    ReviewViewModel.UIState.STATE_INTERVAL_EMPTY -> {
                        ToastUtil2.message(
                            getString(R.string.review_interval_more_empty_msg)
                        )
                        binding.loadingProgressBar.hide()
                        binding.containerDim.visibility = View.GONE
                        finish()
                    }

                    // The complete state mirrors the empty state but shows the complete card.
                    // btnMoreInterval appears only for the DateReview.a() type, and the
                    // congratulation animation starts.
                    ReviewViewModel.UIState.STATE_COMPLETE -> {
                        binding.containerProgress.isEnabled = true
                        binding.containerProgress.isSelected = false

                        binding.containerEmpty.visibility = View.GONE
                        binding.btnHint.visibility = View.GONE
                        binding.containerComplete.visibility = View.VISIBLE
                        binding.containerNext.visibility = View.VISIBLE
                        binding.containerProgress.visibility = View.GONE

                        binding.recyclerView.visibility = View.GONE
                        binding.btnSwitch.visibility = View.GONE
                        binding.loadingProgressBar.hide()
                        binding.containerDim.visibility = View.GONE

                        if (viewModel.currentType == DateReview.a()) binding.btnMoreInterval.visibility =
                            View.VISIBLE
                        else binding.btnMoreInterval.visibility = View.GONE

                        playComplete()
                        setOriginProgressHeight()
                    }

                    // List state shows the list, hint and progress button and hides the empty,
                    // complete and next cards. Done is deselected, and progress stays disabled
                    // until STATE_NEXT enables it.
                    ReviewViewModel.UIState.STATE_LIST -> {
                        binding.containerBottom.txtBtnDone.isSelected = false
                        binding.containerProgress.isEnabled = false
                        binding.containerProgress.isSelected = false
                        binding.containerContinue.visibility = View.INVISIBLE

                        binding.containerEmpty.visibility = View.GONE
                        binding.btnHint.visibility = View.VISIBLE
                        binding.containerComplete.visibility = View.GONE
                        binding.containerNext.visibility = View.GONE
                        binding.containerProgress.visibility = View.VISIBLE

                        binding.recyclerView.visibility = View.VISIBLE
                        binding.btnSwitch.visibility = View.VISIBLE
                        binding.loadingProgressBar.hide()
                        binding.containerDim.visibility = View.GONE
                        setOriginProgressHeight()
                    }

                    ReviewViewModel.UIState.STATE_PROGRESS_SHOW -> {
                        binding.loadingProgressBar.show()
                        binding.containerDim.visibility = View.VISIBLE
                    }

                    ReviewViewModel.UIState.STATE_PROGRESS_HIDE -> {
                        binding.loadingProgressBar.hide()
                        binding.containerDim.visibility = View.GONE
                    }

                    // Rebinds every row without running a diff.
                    ReviewViewModel.UIState.STATE_LIST_REFRESH -> {
                        adapter?.notifyDataSetChanged()
                    }


                    // Next state: the hint is disabled and re-anchored to hide_view, the progress
                    // button is enabled, and the continue prompt is shown and passed to UiUtil.d.
                    ReviewViewModel.UIState.STATE_NEXT -> {
                        setHintEnable(false)
                        binding.containerProgress.isEnabled = true
                        binding.containerProgress.isSelected = false
                        binding.containerContinue.visibility = View.VISIBLE
                        UiUtil.d(binding.containerContinue)
                    }

                    // Done state: done is selected, the continue prompt is hidden, and the
                    // progress button is shrunk by showProgressDone, which also disables it.
                    ReviewViewModel.UIState.STATE_DONE -> {
                        binding.containerBottom.txtBtnDone.isSelected = true
                        binding.containerContinue.visibility = View.INVISIBLE
                        binding.containerContinue.clearAnimation()
                        UiUtil.d(binding.containerBottom.txtBtnDone)
                        showProgressDone()
                    }
                }
            }
        }
    }

    /**
     * Wires every control. Data actions are launched in lifecycleScope, so they are cancelled when
     * the activity is destroyed. Several handlers return early while lottieCatch.c() is true.
     */
    private fun initListeners() {
        binding.btnResponseSound.onThrottleClick {
            // Toggles the stored sound flag, reading it with the same default as initViews so the
            // icon and the stored value agree on first use.
            if (SharedPreferenceManager.e(USER_SETTING_REVIEW_SOUND, !AppManager.C().h0)) {
                SharedPreferenceManager.k(USER_SETTING_REVIEW_SOUND, false)
                binding.btnResponseSound.setImageResource(R.drawable.match_mute_volume_btn)
            } else {
                SharedPreferenceManager.k(USER_SETTING_REVIEW_SOUND, true)
                binding.btnResponseSound.setImageResource(R.drawable.match_volume_btn)
            }
        }

        // Done flow: logs for notification launches, cancels this type's notification and marks
        // the review complete in the view model. It then advances by one of three ResourceCleaner
        // paths, chosen by list mode and remaining covers.
        binding.containerBottom.txtBtnDone.onThrottleClick {
            if (binding.lottieCatch.c()) return@onThrottleClick

            if(intent.getBooleanExtra("from_noti", false)) {
                EventLogger.sendEventLog("noti_review_done_${viewModel.currentType}")
            }

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The notification id is DeliveryAlarmReceiver.d() plus DeliveryAlarmReceiver.b() plus
            // the current type, so the id differs from one type to the next.
            notificationManager.cancel(DeliveryAlarmReceiver.d() + DeliveryAlarmReceiver.b() + viewModel.currentType)

            viewModel.completeReview()

            if (binding.recyclerView.visibility == View.VISIBLE) { //list mode
                if (viewModel.getRemainCoverCount() > 0) {
                    // clearCoverJob starts at once. The animation callback joins it before calling
                    // moveToNext(false), so moving on never overlaps an unfinished clear.
                    val job = lifecycleScope.launch(Dispatchers.IO) {
                        ResourceCleaner.clearCoverJob(this@ReviewActivity)
                    }

                    binding.lottieCatch.a(true, 2f) {
                        UiUtil.j(binding.containerReviewCount)
                        lifecycleScope.launch(Dispatchers.IO) {
                            job.join()
                            viewModel.moveToNext(false)
                        }
                    }
                } else {
                    lifecycleScope.launch(Dispatchers.IO) {
                        ResourceCleaner.moveToNextWithoutCover(this@ReviewActivity)
                    }
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    ResourceCleaner.moveToNextInList(this@ReviewActivity)
                }
            }
        }

        // Same cover-clearing sequence as the done button, but only in list mode and ending with
        // moveToNext() using its default argument. With no covers left, it calls moveNextOnly
        // instead.
        binding.containerProgress.onThrottleClick {
            if (binding.recyclerView.visibility == View.VISIBLE) {
                if (binding.lottieCatch.c()) return@onThrottleClick
                if (viewModel.getRemainCoverCount() > 0) {
                    val job = lifecycleScope.launch(Dispatchers.IO) {
                        ResourceCleaner.clearCoverJob(this@ReviewActivity)
                    }

                    binding.lottieCatch.a(true, 2f) {
                        UiUtil.j(binding.containerReviewCount)
                        lifecycleScope.launch(Dispatchers.IO) {
                            job.join()
                            viewModel.moveToNext()
                        }
                    }
                } else {
                    lifecycleScope.launch(Dispatchers.IO) {
                        ResourceCleaner.moveNextOnly(this@ReviewActivity)
                    }
                }
            }
        }

        binding.btnHint.onThrottleClick {
            if (binding.lottieCatch.c()) return@onThrottleClick
            // The hint acts only in list mode with covers remaining. It disables itself at once,
            // so further taps do nothing until a new list or a word/meaning switch enables it
            // again.
            if (binding.recyclerView.visibility == View.VISIBLE && viewModel.getRemainCoverCount() > 0) {
                lifecycleScope.launch(Dispatchers.IO) {
                    ResourceCleaner.markHintUsed(this@ReviewActivity)
                }
                setHintEnable(false)

                binding.lottieCatch.a(true, 2f) {
                    UiUtil.j(binding.containerReviewCount)
                }
            }
        }

        binding.btnOthers.onThrottleClick {
            // The null check keeps a single dialog open. The dialog is not cancelable, so closing
            // goes through its dismiss listener, which always resets selectDialog.
            if (selectDialog == null) {
                selectDialog = DialogSelectDelivery().apply {
                    isCancelable = false
                }
                selectDialog?.addDismissListener { item, which ->

                    if (item != null) {
                        // DateReview.c() opens the delivery settings dialog. For other types,
                        // which == 0 shows the empty-list toast unless the type is DateReview.d();
                        // otherwise the type is selected. DateReview.a() uses
                        // selectDeliveryDefault, and a null item only clears selectDialog.
                        if (item == DateReview.c()) {
                            val dialog = DialogDeliverySetting()
                            dialog.show(supportFragmentManager, "DialogSettingReview")
                        } else {
                            if (item != DateReview.a()) {
                                if(which == 0 && item != DateReview.d()) {
                                    ToastUtil2.message(getString(R.string.review_empty_message), Toast.LENGTH_SHORT)
                                } else {
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        ResourceCleaner.selectDeliveryType(this@ReviewActivity, item)
                                    }
                                }
                            } else {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    ResourceCleaner.selectDeliveryDefault(this@ReviewActivity)
                                }
                            }
                        }
                    }

                    selectDialog = null
                }

                selectDialog?.show(supportFragmentManager, "selectDialog")
            }
        }
        // Runs on the main dispatcher, unlike the other ResourceCleaner calls here.
        binding.btnMoreInterval.onThrottleClick {
            lifecycleScope.launch{
                ResourceCleaner.openDeliveryMenu(this@ReviewActivity)
            }
        }

        // Two-part celebration: when the first animation ends, the second takes its place and the
        // first is rewound so playComplete can start it again. A cancel only rewinds.
        binding.lottieCongrat01.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                runOnUiThread {
                    binding.lottieCongrat02.visibility = View.VISIBLE
                    binding.lottieCongrat01.visibility = View.INVISIBLE
                    binding.lottieCongrat01.progress = 0f
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                binding.lottieCongrat01.progress = 0f
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })

        // Flips word and meaning in the view model and labels the button from PreferenceUtils.x();
        // switching also re-enables the hint.
        binding.btnSwitch.onThrottleClick {
            viewModel.switchWordMean()
            binding.txtSwitch.text =
                if (PreferenceUtils.x()) getString(R.string.hide_meaning) else getString(R.string.hide_vocabulary)
            setHintEnable(true)
        }

        binding.layoutSetting.onThrottleClick {
            val dialog = DialogDeliverySetting()
            dialog.show(supportFragmentManager, "DialogSettingReview")
        }

        binding.containerBottom.btnPlayGame.onThrottleClick {
            this@ReviewActivity.b()
            EventLogger.sendEventLog("start_game_from_review")
        }

        binding.containerBottom.sliderThumb.onThrottleClick {
            EventLogger.sendEventLog("ai_chat_btn_delivery_click")
            lifecycleScope.launch(Dispatchers.IO) {
                requestAiChat(this@ReviewActivity)
            }
        }

        // Uncaught failures in this coroutine go to the handler and are logged. The call receives
        // the bottom buttons, the chatbot views and a ChatbotFlow, with layoutBottomButtons as its
        // layout callback.
        lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            CLog.e(throwable.toString())
        }) {
            b(
                lifecycle,
                this@ReviewActivity,
                binding.containerBottom.btnPlayGame,
                binding.containerBottom.sliderThumb,
                binding.containerBottom.aiChatbotLottie,
                binding.containerBottom.aiChatbotButton,
                { layoutBottomButtons(it) },
                ChatbotFlow(this@ReviewActivity)
            )
        }
    }

    /**
     * Arranges the three bottom controls in one of two mirrored orders: true gives sliderThumb,
     * btnDone, btnPlayGame from start to end, and false gives btnPlayGame, btnDone, sliderThumb.
     * Each constraint belonging to the other order is set to UNSET, so no stale anchor stays on
     * the same side. Margins swap the same way.
     */
    private fun layoutBottomButtons(isOldBottomButton: Boolean) {
        with(binding.containerBottom) {
            if (isOldBottomButton) {
                sliderThumb.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.bottomToBottom = btnDone.id
                    this.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    this.startToEnd = ConstraintLayout.LayoutParams.UNSET

                    this.endToStart = btnDone.id
                    this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                }

                btnDone.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.endToStart = btnPlayGame.id
                    this.startToEnd = sliderThumb.id
                    this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }

                btnPlayGame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.bottomToBottom = btnDone.id
                    this.endToStart = ConstraintLayout.LayoutParams.UNSET
                    this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    this.startToEnd = btnDone.id
                    this.startToStart = ConstraintLayout.LayoutParams.UNSET
                    this.topToTop = btnDone.id
                    this.marginEnd = UiUtil.v(16)
                    this.marginStart = 0
                }


                // The tooltip and imageView13 biases follow btnPlayGame's side: 1 and 0.82 here, 0
                // and 0.18 in the other order.
                tooltip.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.horizontalBias = 1f
                }

                imageView13.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.horizontalBias = 0.82f
                }
            } else {
                sliderThumb.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.bottomToBottom = btnDone.id
                    this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    this.endToStart = ConstraintLayout.LayoutParams.UNSET
                    this.startToEnd = btnDone.id
                    this.startToStart = ConstraintLayout.LayoutParams.UNSET
                }

                btnDone.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.endToStart = sliderThumb.id
                    this.startToEnd = btnPlayGame.id
                    this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }

                btnPlayGame.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.bottomToBottom = btnDone.id
                    this.endToStart = btnDone.id
                    this.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    this.startToEnd = ConstraintLayout.LayoutParams.UNSET
                    this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    this.topToTop = btnDone.id
                    this.marginEnd = 0
                    this.marginStart = UiUtil.v(16)
                }

                tooltip.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.horizontalBias = 0f
                }

                imageView13.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    this.horizontalBias = 0.18f
                }
            }
        }
    }

    private fun initViews() {
        // With no item animator, list replacements and notifyDataSetChanged redraw rows without
        // change animations.
        binding.recyclerView.itemAnimator = null

        binding.recyclerView.addItemDecoration(
            RecyclerMarginDecoration(
                UiUtil.v(8),
                UiUtil.v(22)
            )
        )


        // The sound icon reflects the stored flag; when nothing is stored yet, the default is the
        // negation of AppManager.C().h0.
        if (SharedPreferenceManager.e(
                USER_SETTING_REVIEW_SOUND,
                !AppManager.C().h0
            )
        ) {
            binding.btnResponseSound.setImageResource(R.drawable.match_volume_btn)
        } else {
            binding.btnResponseSound.setImageResource(R.drawable.match_mute_volume_btn)
        }

        // Uses the view's direction at once when it is already attached; otherwise a one-shot
        // listener checks it on attach and then removes itself.
        binding.messageLayout.let { box ->
            if (box.isAttachedToWindow) {
                if (binding.messageLayout.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    binding.messageLayout.scaleX = -1f
                }
            } else {
                // 뷰가 아직 윈도우에 attach 되지 않은 상태 → 기다리자
                box.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        if (v.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            v.scaleX = -1f
                        }
                        v.removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        }

        updateBannerBottom(binding.fieldRoot, binding.adView.root.id, binding.fieldContent.id)

    }


    /**
     * Shows the speech bubble whenever the stored count is 0, and otherwise only while the count
     * is below 3 and more than DeliveryOthersActivity.i() milliseconds have passed since the last
     * showing. Because && binds tighter than ||, a count of 1 with enough elapsed time shows the
     * bubble and stores 2, while a count of 3 never shows it again. Count and time are written
     * only when the bubble shows.
     */
    fun bubbleSetting() {
        val message_cnt = SharedPreferenceManager.a(
            DeliveryOthersActivity.f(),
            0
        )
        val last_time = SharedPreferenceManager.b(
            DeliveryOthersActivity.e(),
            0L
        )
        val cur_time = System.currentTimeMillis()
        val between_time = cur_time - last_time

        CLog.d("GHLEE", "KEY_MESSAGE_TIME = $message_cnt")
        CLog.d("GHLEE", "diff = $between_time")

        if (message_cnt == 0 || message_cnt < 3 && between_time > DeliveryOthersActivity.i()) {
            binding.messageLayout.visibility = View.VISIBLE

            SharedPreferenceManager.h(
                DeliveryOthersActivity.f(),
                message_cnt + 1
            )
            SharedPreferenceManager.i(DeliveryOthersActivity.e(), cur_time)

            // Hides the bubble after 3 seconds; lifecycleScope cancels the delay if the activity
            // is destroyed first.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(3000L)
                binding.messageLayout.visibility = View.GONE
            }
        } else {
            binding.messageLayout.visibility = View.GONE
        }
    }

    /**
     * Logs daily_review_* only when the activity was opened without a type extra; launches with a
     * type are logged in onCreate as final_review_*_by_user instead. DateReview.a() has no event
     * here.
     */
    private fun loggingDailyReview(dateReviewType:Int) {
        if (!intent.hasExtra("type")) {
            if (dateReviewType == DateReview.e()) {
                EventLogger.sendEventLog("daily_review_today")
            } else if (dateReviewType == DateReview.g()) {
                EventLogger.sendEventLog("daily_review_yesterday")
            } else if (dateReviewType == DateReview.f()) {
                EventLogger.sendEventLog("daily_review_week")
            } else if (dateReviewType == DateReview.b()) {
                EventLogger.sendEventLog("daily_review_month")
            } else if (dateReviewType == DateReview.d()) {
                EventLogger.sendEventLog("daily_review_study")
            }
        }
    }

    /**
     * Rewinds lottieCongrat01 to its first frame before playing, so a repeated completion starts
     * from the beginning. lottieCongrat02 stays hidden until the animator listener swaps it in.
     */
    private fun playComplete() {
        binding.lottieCongrat01.progress = 0f
        binding.lottieCongrat01.frame = 0
        lifecycleScope.launch {
            binding.lottieCongrat01.playAnimation()
        }

        binding.lottieCongrat01.visibility = View.VISIBLE
        binding.lottieCongrat02.visibility = View.GONE
    }

    /**
     * Shrinks containerProgress from its measured height to review_bottom_btn_low_size over 500 ms
     * by rewriting layoutParams.height on every frame, then leaves it disabled and selected.
     * setOriginProgressHeight later restores the full size.
     */
    private fun showProgressDone() {
        val anim = ValueAnimator.ofInt(
            binding.containerProgress.measuredHeight,
            resources.getDimensionPixelOffset(R.dimen.review_bottom_btn_low_size)
        )
        anim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = binding.containerProgress.layoutParams
            layoutParams.height = value
            binding.containerProgress.layoutParams = layoutParams
        }
        anim.duration = 500
        anim.start()
        binding.containerProgress.isEnabled = false
        binding.containerProgress.isSelected = true
    }

    /**
     * Enables or disables the hint and re-anchors its bottom: to the top of container_middle when
     * enabled, to the top of hide_view when disabled. Cloning fieldRoot's current constraints
     * first leaves every other constraint unchanged.
     */
    private fun setHintEnable(isEnable: Boolean) {
        binding.btnHint.isEnabled = isEnable

        if (isEnable) {
            val cs = ConstraintSet()
            cs.clone(binding.fieldRoot)
            cs.connect(R.id.btn_hint, ConstraintSet.BOTTOM, R.id.container_middle, ConstraintSet.TOP)
            cs.applyTo(binding.fieldRoot)
        } else {
            val cs = ConstraintSet()
            cs.clone(binding.fieldRoot)
            cs.connect(R.id.btn_hint, ConstraintSet.BOTTOM, R.id.hide_view, ConstraintSet.TOP)
            cs.applyTo(binding.fieldRoot)
        }
    }


    /**
     * Resets containerProgress to review_bottom_btn_size, undoing the shrink from
     * showProgressDone; called on entering the empty, complete and list states.
     */
    private fun setOriginProgressHeight() {
        binding.containerProgress.layoutParams.height =
            resources.getDimensionPixelOffset(R.dimen.review_bottom_btn_size)
    }

    /**
     * Passes each newly shown type to SettingDataManager.M.
     */
    private fun setDeliveryOnOffByType(type: Int) {
        SettingDataManager.M(type)
    }

    /**
     * Fills the delivery time, type title and date for a DateReview.Item; unknown types get the
     * today title.
     */
    private fun setTextViewsByType(item: DateReview.Item) {
        binding.txtDeliveryTime.text =
            SettingDataManager.o(this, item.d())

        binding.txtType.text =
            when (item.d()) {
                DateReview.e() -> getString(R.string.review_today_history)
                DateReview.g() -> getString(R.string.review_yesterday_history)
                DateReview.f() -> getString(R.string.review_week_history)
                DateReview.b() -> getString(R.string.review_month_history)
                DateReview.d() -> getString(R.string.review_study_history)
                DateReview.a() -> getString(R.string.review_interval)
                else -> getString(R.string.review_today_history)
            }

        // The eight-digit yyyyMMdd string from item.a() is re-printed as month and day in
        // parentheses. A parse failure, or a null result hitting the non-null assertion, leaves
        // the raw string on screen.
        try {
            binding.txtDate.text = shortDateFormat.format(dateFormat.parse(item.a())!!)
        } catch (e: Exception) {
            binding.txtDate.text = item.a()
        }
    }

    /**
     * Every exit, including the ad callbacks, returns RESULT_OK with delivery_done set to true,
     * because this override replaces any result set before it. AppManager.n runs after
     * super.finish only when the intent has is_noti.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("delivery_done", true)
        setResult(Activity.RESULT_OK, intent)
        super.finish()

        if(getIntent().getBooleanExtra("is_noti", false)) {
            AppManager.n(this)
        }
    }


    override fun onPause() {
        super.onPause()
        CLog.w("[uit] onPause ReviewActivity ")
    }


    /**
     * Checks overlay permission on every resume. Without it, the restrict banner appears unless
     * ONETIME_FREE_PASS is set. A set pass is consumed here, so closing the banner suppresses it
     * for exactly one following resume. With permission, the banner is hidden.
     */
    override fun onResume() {
        super.onResume()

        if (!Utils.hasOverlay(this)) {
            if (SharedPreferenceManager.e("ONETIME_FREE_PASS", false)) {
                // Release closed info
                SharedPreferenceManager.k("ONETIME_FREE_PASS", false)
            } else {
                EventLogger.sendEventLog("show_restrict")
                binding.fieldRestrictMode.root.visibility = View.VISIBLE
                binding.fieldRestrictMode.textDesc.text =
                    this.resources.getString(lib.page.core.R.string.txt_restrict_action_msg) + "  >"

                // Both the banner and its close button open the permission request; the close
                // button also sets the pass and hides the banner first.
                binding.fieldRestrictMode.root.onThrottleClick {
                    EventLogger.sendEventLog("click_restrict")
                    startPermissionRequest(
                        ReviewActivity::class.java.name,
                        isBtn = true
                    )
                }
                binding.fieldRestrictMode.btnClose.onThrottleClick {
                    SharedPreferenceManager.k("ONETIME_FREE_PASS", true)
                    EventLogger.sendEventLog("click_restrict_close")
                    binding.fieldRestrictMode.root.visibility = View.GONE
                    startPermissionRequest(
                        ReviewActivity::class.java.name,
                        isBtn = true
                    )
                }
            }

        } else {
            binding.fieldRestrictMode.root.visibility = View.GONE
        }

    }


    /**
     * Logs leaving through a user action such as the Home key, tagged with the current type
     * string.
     */
    override fun onUserLeaveHint() {
        val typeString = viewModel.getTypeString(viewModel.currentType)

        EventLogger.sendEventLog("delivery_review_leave_$typeString")
    }

    companion object {
        val REVIEW_SLIDE_CODE = 100
        /**
         * Preference key for the review sound toggle, read in initViews and written by the
         * btnResponseSound listener.
         */
        val USER_SETTING_REVIEW_SOUND = "USER_SETTING_REVIEW_SOUND"
    }
}
