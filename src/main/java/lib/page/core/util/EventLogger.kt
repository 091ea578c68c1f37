package lib.page.core.util

import android.util.Log

/** No analytics service is reached here: each event name goes to the log under one tag. */
object EventLogger {
    const val TAG = "EventLogger"

    fun sendEventLog(name: String) = Log.i(TAG, name)
}
