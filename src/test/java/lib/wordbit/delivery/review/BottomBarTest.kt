/*
 * Robolectric tests of the review screen's bottom bar and banners. They cover the game button and
 * how the AI chat offer decides which view starts the bar. They also cover the chat reply, the
 * monthly season banner, the overlay permission banner, the phone state request and the ad slot
 * under the content.
 */
package lib.wordbit.delivery.review

import android.Manifest
import android.provider.Settings
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import lib.page.core.SharedPreferenceManager
import lib.wordbit.R
import lib.wordbit.games.AlphaCrossActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Bottom bar, AI chat, banners and permissions. */
class BottomBarTest : ReviewTestBase() {
    /**
     * Robolectric hands out each started intent once, so every call sees only launches newer than
     * the previous call.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    /**
     * The id this view's start edge is constrained to; PARENT_ID marks the view that leads the
     * bar.
     */
    private fun startOf(view: View) = (view.layoutParams as ConstraintLayout.LayoutParams).startToStart

    @Test
    fun gameButtonOpensGame() {
        launch()
        click(binding.containerBottom.btnPlayGame)
        assertEquals(AlphaCrossActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun bottomBarOrderFollowsChatOffer() {
        store("owl")
        launch("type" to 0)
        val bar = binding.containerBottom
        // Type 0 with a stored word offers the chat, so the chat button and lottie must show and
        // the lottie's progress must have moved past zero.
        assertTrue(shown(bar.aiChatbotButton) && shown(bar.aiChatbotLottie) && bar.aiChatbotLottie.progress > 0f)
        // With the chat offered the game button leads the bar; on type 2 the chat is not offered
        // and the slider thumb leads instead.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, startOf(bar.btnPlayGame))
        launch("type" to 2)
        assertFalse(shown(binding.containerBottom.aiChatbotButton))
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, startOf(binding.containerBottom.sliderThumb))
    }

    @Test
    fun aiChatRepliesAboutShownWords() {
        store("owl", "fox")
        launch("type" to 0)
        // The slider thumb opens the chat; its dialog reply must name the shown words joined by a
        // comma, here owl, fox.
        click(binding.containerBottom.sliderThumb)
        val reply = "${shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message}"
        assertTrue(reply, reply.contains("owl, fox"))
    }

    @Test
    fun seasonBannerShowsUntilClosedOrClicked() {
        launch()
        val banner = binding.gameTimeAttackNewSeasonBanner
        assertTrue(shown(banner.root))
        // Clicking the banner marks this month's season done, hides it and opens the game; the
        // next launch keeps it hidden.
        click(banner.root)
        assertFalse(shown(banner.root))
        assertEquals(AlphaCrossActivity::class.java.name, nextStarted().component!!.className)
        launch()
        assertFalse(shown(binding.gameTimeAttackNewSeasonBanner.root))
        // Clearing every preference drops the season key, so the close button is tested again from
        // a fresh state.
        SharedPreferenceManager.preferences.edit().clear().commit()
        launch()
        click(binding.gameTimeAttackNewSeasonBanner.close)
        assertFalse(shown(binding.gameTimeAttackNewSeasonBanner.root))
        launch()
        assertFalse(shown(binding.gameTimeAttackNewSeasonBanner.root))
    }

    @Test
    fun restrictBannerAsksForOverlayAndSparesOneResume() {
        launch()
        val banner = binding.fieldRestrictMode
        assertTrue(shown(banner.root))
        assertTrue("${banner.textDesc.text}".startsWith(activity.getString(R.string.txt_restrict_action_msg)))
        click(banner.root)
        val request = nextStarted()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.action)
        // The permission request must target this app's own package.
        assertEquals("package:lib.wordbit", "${request.data}")
        click(banner.btnClose)
        assertFalse(shown(banner.root))
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().action)
        // Closing spares the banner for a single resume; on the second resume it shows again.
        controller.pause().resume()
        assertFalse(shown(banner.root))
        controller.pause().resume()
        assertTrue(shown(banner.root))
    }

    @Test
    fun asksForPhoneStatePermission() {
        launch()
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_PHONE_STATE))
    }

    @Test
    fun contentEndsAtHiddenBannerAd() {
        launch()
        val content = binding.fieldContent.layoutParams as ConstraintLayout.LayoutParams
        // The content is constrained above the ad even while the ad is gone, so the same layout
        // works with or without an ad.
        assertEquals(binding.adView.root.id, content.bottomToTop)
        assertEquals(View.GONE, binding.adView.root.visibility)
    }
}
