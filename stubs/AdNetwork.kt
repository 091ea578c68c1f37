/*
 * Stand-in for the ad network, which can't be reached here: it never has a native or banner ad to
 * fill, so a native ad closes at once and no banner shows.
 */
package stubs

import android.util.Log

object AdNetwork {
    private const val TAG = "AdNetwork"

    fun preload(key: String) = Log.d(TAG, "no ad to preload for $key")

    fun showNative(key: String, onClose: () -> Unit) {
        Log.d(TAG, "no native ad to fill for $key")
        onClose()
    }

    fun hasBanner() = false
}
