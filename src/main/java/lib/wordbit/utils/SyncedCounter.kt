package lib.wordbit.utils

import lib.page.core.SharedPreferenceManager

object SyncedCounter {
    const val KEY = "REVIEW_SCREEN_OPEN_COUNT"

    /** Adds one to the stored count of review screens opened. */
    fun a() = SharedPreferenceManager.h(KEY, SharedPreferenceManager.a(KEY, 0) + 1)
}
