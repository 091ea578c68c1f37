/*
 * Robolectric tests of the Others dialog that switches lists, the delivery time dialogs and alarm,
 * the notification the alarm posts, and the interval review's later batches. Each test stores
 * words with ages, launches the review screen with extras and drives it by clicks. Queued work is
 * settled before asserting.
 */
package lib.wordbit.delivery.review

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent

import lib.wordbit.R
import lib.wordbit.lockservice.DeliveryAlarmReceiver
import lib.wordbit.setting.others.DialogDeliverySetting

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Choosing another list, the delivery settings and the review notification. */
class DeliveryTest : ReviewTestBase() {
    /**
     * Opens the Others dialog, taps the item at that position and settles, so the chosen list or
     * dialog is in place before the caller asserts.
     */
    private fun choose(item: Int) {
        click(binding.btnOthers)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        settle()
    }

    @Test
    fun othersDialogChoosesAList() {
        store("owl", "fox")
        store("cat", study = true, daysAgo = 9)
        store("elk", daysAgo = 3)
        launch("type" to 0)
        click(binding.btnOthers)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = shadowOf(dialog).items.map { "$it" }
        // The counts come from the stored words: owl and fox stored today make 2, the study list
        // holds only cat, and the interval list holds cat and elk.
        assertEquals(listOf("today (2)", "yesterday (0)", "a week ago (0)", "a month ago (0)", "your study list (1)",
            "Interval review (2)", "Delivery settings"), items)
        click(binding.btnOthers)
        // A second tap while the dialog is open must reuse it rather than stack another.
        assertSame("one dialog at a time", dialog, ShadowAlertDialog.getLatestAlertDialog())
        shadowOf(dialog).clickOnItem(1)
        settle()
        // Yesterday holds no words, so choosing it only shows a toast and the today list stays
        // loaded.
        assertEquals(activity.getString(R.string.review_empty_message), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.review_today_history), "${binding.txtType.text}")
        choose(4)
        assertEquals(listOf("cat"), rows().map { it.word })
        choose(5)
        assertEquals(activity.getString(R.string.review_interval), "${binding.txtType.text}")
        assertEquals(listOf("cat", "elk"), rows().map { it.word })
    }

    /**
     * Sets the open time picker and presses its positive button, the same path as a user
     * confirming a time.
     */
    private fun setTimeInOpenDialog(hour: Int, minute: Int) {
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun settingsDialogsStoreTimeAndScheduleAlarm() {
        store("owl")
        launch("type" to 0)
        // Item 6 opens the delivery dialog under the tag DialogSettingReview; layoutSetting opens
        // it again, and the later time, 21:30, must be the one scheduled and shown.
        choose(6)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("DialogSettingReview") as DialogDeliverySetting)
        setTimeInOpenDialog(7, 5)
        click(binding.layoutSetting)
        setTimeInOpenDialog(21, 30)
        // The next scheduled alarm must repeat daily and target DeliveryAlarmReceiver.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        assertEquals(DeliveryAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // Reloading the today list refreshes the header, which must now show 21:30.
        choose(0)
        assertEquals("21:30", "${binding.txtDeliveryTime.text}")
    }

    @Test
    fun alarmPostsNotificationThatOpensAndDoneCancels() {
        store("owl", daysAgo = 30)
        launch("type" to 3)
        // The intent is empty because the receiver reads the type from
        // SettingDataManager.deliveredType, which the type 3 launch is expected to have set.
        DeliveryAlarmReceiver().onReceive(app, Intent())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The same sum the receiver uses, 7000 + 100 + 3 = 7103.
        val id = DeliveryAlarmReceiver.d() + DeliveryAlarmReceiver.b() + 3
        val opened = shadowOf(notifications.getNotification(id).contentIntent).savedIntent
        assertEquals(ReviewActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("type", -1))
        // Rebuilds the screen from the notification's own intent, as a tap on it would.
        controller = org.robolectric.Robolectric.buildActivity(ReviewActivity::class.java, opened).setup()
        settle()
        click(binding.containerBottom.txtBtnDone)
        // Done on a screen opened from the notification cancels the notification and logs the
        // type-suffixed event; finishing then goes to the home screen.
        assertEquals(0, notifications.size())
        assertTrue(events().contains("noti_review_done_3"))
        activity.finish()
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun moreIntervalLoadsNextBatchUntilNoneLeft() {
        // Twelve words aged 19 days for w1 down to 8 days for w12.
        for (i in 1..12) store("w$i", daysAgo = 20 - i)
        launch("type" to 5)
        click(binding.containerBottom.txtBtnDone)
        assertTrue(shown(binding.btnMoreInterval))
        click(binding.btnMoreInterval)
        // The first batch took the oldest words, so the next batch holds only w11 and w12.
        assertEquals(listOf("w11", "w12"), rows().map { it.word })
        click(binding.containerBottom.txtBtnDone)
        click(binding.btnMoreInterval)
        // With no words left the more button shows a toast and finishes the screen; a launch with
        // interval_auto must finish as well.
        assertEquals(activity.getString(R.string.review_interval_more_empty_msg), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        launch("type" to 5, "interval_auto" to true)
        assertTrue(activity.isFinishing)
    }
}
