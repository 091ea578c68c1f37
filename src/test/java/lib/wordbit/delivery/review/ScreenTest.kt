/*
 * Checks ReviewActivity's screen across launches through ReviewTestBase: the header chosen by the
 * type extra, the colors and drawables chosen by night mode, the sound toggle and its stored
 * setting, and when the speech bubble appears. Each test seeds state through stored words,
 * preferences or qualifiers, and later launches in a test build a new activity over that same
 * stored state.
 */
package lib.wordbit.delivery.review

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

import lib.page.core.SharedPreferenceManager
import lib.wordbit.AppManager
import lib.wordbit.R
import lib.wordbit.delivery.others.DeliveryOthersActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Build issue: opening, theming, the sound button and the speech bubble. */
class ScreenTest : ReviewTestBase() {
    @Test
    fun opensFromLauncherAndWithType() {
        // With a word stored a day back and no extra, the header shows the yesterday text; passing
        // type 0 switches it to the today text.
        store("owl", daysAgo = 1)
        launch()
        assertEquals(activity.getString(R.string.review_yesterday_history), "${binding.txtType.text}")
        launch("type" to 0)
        assertEquals(activity.getString(R.string.review_today_history), "${binding.txtType.text}")
        assertFalse(activity.isFinishing)
    }

    private fun assertTheme(dark: Boolean) {
        val color = if (dark) R.color.review_content_bg_dark_color else R.color.review_content_bg_light_color
        assertEquals(activity.getColor(color), (binding.containerMiddle.background as GradientDrawable).color!!.defaultColor)
        val pressed = activity.getColor(R.color.theme_pressed)
        assertEquals(pressed, binding.btnHint.textColors.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        // Pins the pressed theme color itself, not only that the hint button uses it.
        assertEquals(if (dark) 0xFFFF8F00.toInt() else 0xFF1A237E.toInt(), pressed)
        val background = if (dark) R.drawable.bg_review_hint_dark else R.drawable.bg_review_hint_light
        assertEquals(background, shadowOf(binding.btnHint.background).createdFromResId)
        // In the progress bar's state drawable at index 2, the second layer must be tinted with
        // the accent in SRC_IN mode.
        val layers = (binding.loopProgressbar.progressDrawable as StateListDrawable).getStateDrawable(2) as LayerDrawable
        val accent = activity.getColor(R.color.theme_accent)
        assertEquals(PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN), layers.getDrawable(1).colorFilter)
    }

    @Test
    fun themeFollowsNightMode() {
        launch()
        assertTheme(dark = false)
        // Qualifiers apply to activities built after this call, so only the second launch picks
        // the night resources.
        RuntimeEnvironment.setQualifiers("+night")
        launch()
        assertTheme(dark = true)
    }

    @Test
    fun soundButtonSwapsIconAndFlag() {
        AppManager.C().h0 = true
        launch()
        assertEquals(R.drawable.match_mute_volume_btn, shadowOf(binding.btnResponseSound.drawable).createdFromResId)
        binding.btnResponseSound.performClick()
        binding.btnResponseSound.performClick() // within the throttle interval: dropped
        assertEquals(R.drawable.match_volume_btn, shadowOf(binding.btnResponseSound.drawable).createdFromResId)
        // Only one of the two clicks took effect: the icon flipped from mute to volume and the
        // stored setting reads true.
        assertTrue(SharedPreferenceManager.e(ReviewActivity.USER_SETTING_REVIEW_SOUND, false))
        // After settling, the next click is no longer dropped, so the setting flips back to false.
        settle()
        binding.btnResponseSound.performClick()
        assertFalse(SharedPreferenceManager.e(ReviewActivity.USER_SETTING_REVIEW_SOUND, true))
    }

    @Test
    fun bubbleShowsOnFirstOpenThenFollowsItsRule() {
        launch()
        assertTrue(shown(binding.messageLayout))
        // Three seconds of looper time lets the bubble hide by itself.
        settle(3000)
        assertEquals(View.GONE, binding.messageLayout.visibility)
        launch()
        assertFalse("shown again within a day", shown(binding.messageLayout))
        // Resetting the value under DeliveryOthersActivity.e() to zero lets the next launch show
        // the bubble again.
        SharedPreferenceManager.i(DeliveryOthersActivity.e(), 0L)
        launch()
        assertTrue(shown(binding.messageLayout))
        assertEquals(2, SharedPreferenceManager.a(DeliveryOthersActivity.f(), 0))
        // With the value under f() at 3 and e() reset again, the bubble stays hidden.
        SharedPreferenceManager.h(DeliveryOthersActivity.f(), 3)
        SharedPreferenceManager.i(DeliveryOthersActivity.e(), 0L)
        launch()
        assertFalse("never after three showings", shown(binding.messageLayout))
    }
}
