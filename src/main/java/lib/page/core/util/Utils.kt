/*
 * Tells whether this app may currently draw over other apps.
 */
package lib.page.core.util

import android.content.Context
import android.provider.Settings

object Utils {
    fun hasOverlay(context: Context) = Settings.canDrawOverlays(context)
}
