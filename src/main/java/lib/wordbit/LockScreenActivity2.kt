package lib.wordbit

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import lib.page.core.util.ToastUtil2
import lib.wordbit.games.seasonBannerClick
import stubs.AdNetwork

/** Base of the screens shown over the lock screen. */
open class LockScreenActivity2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)
    }

    fun preloadAd(key: String) = AdNetwork.preload(key)

    fun showNativeAd(key: String, onClose: () -> Unit) = AdNetwork.showNative(key, onClose)

    fun showNativeAd(key: String, rawRes: Int, title: String?, message: String, fullScreen: Boolean, onClose: () -> Unit) {
        ToastUtil2.message(message)
        showNativeAd(key, onClose)
    }

    fun checkPhoneCallPermission() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
        }
    }

    /** Opens the system screen that grants this package drawing over other apps. */
    fun startPermissionRequest(className: String, isBtn: Boolean) =
        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))

    /** Ends the content at the top of the banner ad view, which shows only while the ad network has a banner. */
    fun updateBannerBottom(root: ConstraintLayout, adViewId: Int, contentId: Int) {
        root.findViewById<View>(adViewId).visibility = if (AdNetwork.hasBanner()) View.VISIBLE else View.GONE
        val set = ConstraintSet()
        set.clone(root)
        set.connect(contentId, ConstraintSet.BOTTOM, adViewId, ConstraintSet.TOP)
        set.applyTo(root)
    }

    /** Closing the season banner marks it the same way as a tap on it. */
    fun closeSeasonBanner() = seasonBannerClick()
}
