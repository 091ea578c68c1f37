/*
 * Posts the review notification when the daily broadcast arrives. It reads the delivered list type
 * from the settings and builds an intent that opens ReviewActivity for that type. It then makes
 * sure the channel exists and posts the notification under an id derived from the same type.
 */
package lib.wordbit.lockservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import lib.wordbit.data.user.SettingDataManager
import lib.wordbit.delivery.review.ReviewActivity

/** The daily alarm: posts the review notification of the delivered type. */
class DeliveryAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The type is used three times: it picks the list, it is the PendingIntent request code,
        // and it is part of the notification id, so each type gets its own notification and tap
        // target.
        val type = SettingDataManager.deliveredType
        val review = Intent(context, ReviewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("type", type).putExtra("from_noti", true).putExtra("is_noti", true)
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating a channel that already exists does not add a second one, so every broadcast can
        // safely call this before notifying.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Word review", NotificationManager.IMPORTANCE_DEFAULT))
        // The id is d() + b() + type, so type 3 gives 7000 + 100 + 3 = 7103; anything cancelling
        // this notification must use the same sum.
        manager.notify(
            d() + b() + type,
            Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Time to review your words")
                .setContentIntent(PendingIntent.getActivity(context, type, review,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build()
        )
    }

    companion object {
        private const val CHANNEL = "review"

        fun d() = 7000

        fun b() = 100
    }
}
