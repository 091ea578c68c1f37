package lib.wordbit

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import lib.page.core.SharedPreferenceManager
import lib.page.core.util.ToastUtil2
import lib.wordbit.data.user.DateReview

class AppManager : Application() {
    /** True when the ringer was not in normal mode at start; the review sound then defaults to off. */
    var h0 = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        SharedPreferenceManager.preferences = getSharedPreferences("wordbit", MODE_PRIVATE)
        ToastUtil2.context = this
        DateReview.open(this)
        h0 = getSystemService(AudioManager::class.java).ringerMode != AudioManager.RINGER_MODE_NORMAL
    }

    companion object {
        private lateinit var instance: AppManager

        fun C() = instance

        /** Returns the user to the home screen once a review opened from the notification finishes. */
        fun n(context: Context) = context.startActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
