/*
 * Errors and warnings go to the log under one fixed tag; debug lines use the caller's tag.
 */
package lib.page.core.util

import android.util.Log

object CLog {
    private const val TAG = "CLog"

    fun e(msg: String) = Log.e(TAG, msg)

    fun w(msg: String) = Log.w(TAG, msg)

    fun d(tag: String, msg: String) = Log.d(tag, msg)
}
