/*
 * Shows a 24-hour time picker preset to the stored delivery time. Once a time is set, it stores
 * that time as minutes after midnight. It then schedules a repeating daily broadcast to
 * DeliveryAlarmReceiver at the next occurrence of that time.
 */
package lib.wordbit.setting.others

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import java.util.Calendar

import lib.wordbit.data.user.SettingDataManager
import lib.wordbit.lockservice.DeliveryAlarmReceiver

/** Picks the daily delivery time, stores it and schedules the daily alarm for it. */
class DialogDeliverySetting : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Minutes after midnight; 545 opens the picker at 545 / 60 = 9 and 545 % 60 = 5, that is
        // 09:05.
        val minutes = SettingDataManager.deliveryMinutes
        return TimePickerDialog(requireContext(), { _, hour, minute ->
            SettingDataManager.deliveryMinutes = hour * 60 + minute
            val next = Calendar.getInstance()
            next.set(Calendar.HOUR_OF_DAY, hour)
            next.set(Calendar.MINUTE, minute)
            next.set(Calendar.SECOND, 0)
            // A time already past today moves to tomorrow, since a repeating alarm with a past
            // start would fire at once.
            if (next.timeInMillis <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_YEAR, 1)
            val context = requireContext()
            // Request code 0 with the same receiver intent yields the same PendingIntent every
            // time, so a newly picked time replaces the earlier alarm instead of adding a second
            // one.
            val alarm = PendingIntent.getBroadcast(context, 0, Intent(context, DeliveryAlarmReceiver::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            context.getSystemService(AlarmManager::class.java)
                .setRepeating(AlarmManager.RTC_WAKEUP, next.timeInMillis, AlarmManager.INTERVAL_DAY, alarm)
        }, minutes / 60, minutes % 60, true)
    }
}
