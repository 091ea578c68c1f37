package lib.page.core.util

import android.os.SystemClock
import android.view.View

private const val THROTTLE_MS = 500L

/** A click listener that drops a click coming within THROTTLE_MS of the last one it took. */
fun View.onThrottleClick(action: () -> Unit) {
    var last = -THROTTLE_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= THROTTLE_MS) {
            last = now
            action()
        }
    }
}
