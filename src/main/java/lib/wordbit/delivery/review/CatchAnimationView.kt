/*
 * Wraps a Lottie view so each play hands over one end callback; c() reports a play in progress
 * while that callback is still set.
 */
package lib.wordbit.delivery.review

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

/** The catch animation: plays once, then hides and calls back. */
class CatchAnimationView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {
    private var onEnd: (() -> Unit)? = null

    init {
        addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = INVISIBLE
                // Cleared before invoking, so a callback that starts a new play keeps its new
                // callback and c() stays true.
                val callback = onEnd
                onEnd = null
                callback?.invoke()
            }
        })
    }

    fun a(onEnd: () -> Unit) = a(false, 1f, onEnd)

    fun a(fast: Boolean, speed: Float, onEnd: () -> Unit) {
        this.onEnd = onEnd
        this.speed = speed
        visibility = VISIBLE
        // Rewinds, so a replay starts from the first frame.
        progress = 0f
        playAnimation()
    }

    /** True while the animation plays. */
    fun c() = onEnd != null
}
