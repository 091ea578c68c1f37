/*
 * Small view helpers: a dp-to-pixel conversion, a count-to-text conversion, a single scale bounce
 * and an endless fade pulse.
 */
package lib.wordbit.utils

import android.content.res.Resources
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import kotlin.math.roundToInt

object UiUtil {
    /**
     * Multiplies by the system density and rounds, so 10 dp at density 2.75 gives 27.5, which
     * rounds to 28 px.
     */
    fun v(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun l(count: Int) = "$count"

    /** A short bounce. */
    fun j(view: View) {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100)
        }
    }

    /** A pulse that repeats until the view's animation is cleared. */
    fun d(view: View) {
        val pulse = AlphaAnimation(1f, 0.4f)
        pulse.duration = 600
        // REVERSE with INFINITE fades from 1 to 0.4 and back, one full cycle every 1200 ms.
        pulse.repeatMode = Animation.REVERSE
        pulse.repeatCount = Animation.INFINITE
        view.startAnimation(pulse)
    }
}
