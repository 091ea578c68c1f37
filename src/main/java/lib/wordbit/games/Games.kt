package lib.wordbit.games

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.airbnb.lottie.LottieAnimationView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import lib.page.core.SharedPreferenceManager
import lib.wordbit.delivery.review.ChatbotFlow

/** Opens the word game. */
fun Activity.b() = startActivity(Intent(this, AlphaCrossActivity::class.java))

/**
 * While the activity is started, shows the AI chat views (the lottie playing) and asks for the new
 * bottom order whenever the chat is offered, and hides them in the old order when it is not.
 */
suspend fun b(
    lifecycle: Lifecycle,
    activity: Activity,
    btnPlayGame: View,
    sliderThumb: View,
    aiChatbotLottie: LottieAnimationView,
    aiChatbotButton: View,
    layout: (Boolean) -> Unit,
    chatbotFlow: ChatbotFlow
) = lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
    try {
        chatbotFlow.collect { offered ->
            for (view in listOf(sliderThumb, aiChatbotLottie, aiChatbotButton)) {
                view.visibility = if (offered) View.VISIBLE else View.GONE
            }
            if (offered) aiChatbotLottie.playAnimation() else aiChatbotLottie.pauseAnimation()
            layout(!offered)
        }
    } finally {
        aiChatbotLottie.pauseAnimation()
    }
}

/** A season is a calendar month. */
private fun seasonKey() = "season_banner_done_" + SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(Date())

/** Shows and wires this season's banner unless it was closed or clicked; else hides it. */
fun setSeasonBanner(
    scope: CoroutineScope,
    activity: Activity,
    show: () -> Unit,
    hide: () -> Unit,
    wireClose: () -> Unit,
    wireClick: () -> Unit
) = scope.launch {
    if (SharedPreferenceManager.e(seasonKey(), false)) {
        hide()
    } else {
        show()
        wireClose()
        wireClick()
    }
}

fun seasonBannerClick() = SharedPreferenceManager.k(seasonKey(), true)
