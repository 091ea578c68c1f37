/*
 * Robolectric tests of loading a list. For each type they check the header title, date, session,
 * delivery time, rows and loop counters. They also cover the choice made when no type is given,
 * the empty card, the interval batch, the cover switch and the logged events.
 */
package lib.wordbit.delivery.review

import android.view.View

import java.text.SimpleDateFormat
import java.util.Calendar

import lib.wordbit.R
import lib.wordbit.data.user.DateReview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Loading a list: header, rows, empty card, interval, switch and logs. */
class ListTest : ReviewTestBase() {
    /**
     * Formats the day daysAgo before now as (MM.dd), the form the header date uses.
     */
    private fun shortDate(daysAgo: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        return SimpleDateFormat("(MM.dd)").format(calendar.time)
    }

    @Test
    fun opensEachDailyAndStudyList() {
        // At 40 days old, cat is older than every daily list, so it shows only in the study list,
        // whose header carries today's date.
        store("cat", study = true, daysAgo = 40)
        val lists = listOf(
            Triple(0, 0, R.string.review_today_history), Triple(1, 1, R.string.review_yesterday_history),
            Triple(2, 7, R.string.review_week_history), Triple(3, 30, R.string.review_month_history)
        )
        // Each daily type gets two words of its own age; for example, type 2 holds w2 and x2
        // stored 7 days ago.
        for ((type, days, title) in lists) store("w$type", "x$type", daysAgo = days)
        for ((type, days, title) in lists + Triple(4, 0, R.string.review_study_history)) {
            launch("type" to type)
            assertEquals(activity.getString(title), "${binding.txtType.text}")
            assertEquals(shortDate(days), "${binding.txtDate.text}")
            assertEquals("(session 1)", "${binding.txtSessionCount.text}")
            assertEquals("09:00", "${binding.txtDeliveryTime.text}")
            val words = if (type == 4) listOf("cat") else listOf("w$type", "x$type")
            // Every row starts with its word shown and its meaning covered.
            assertEquals(words.map { Row(it, "$it meaning", false, true) }, rows())
            // Loop 1 of 2; progress starts at 10 out of 100 per word, so 10 of 200 for two words.
            assertEquals("1/2", "${binding.txtReviewCount.text}")
            assertEquals(10, binding.loopProgressbar.progress)
            assertEquals(words.size * 100, binding.loopProgressbar.max)
        }
    }

    @Test
    fun noTypeOpensFirstDailyListWithWords() {
        // With today and yesterday empty, the week list with fox is chosen over the month list
        // with owl.
        store("owl", daysAgo = 30)
        store("fox", daysAgo = 7)
        launch()
        assertEquals(activity.getString(R.string.review_week_history), "${binding.txtType.text}")
        assertEquals(listOf("fox"), rows().map { it.word })
    }

    @Test
    fun emptyListShowsEmptyCard() {
        // With no stored words, the empty card replaces the list, done is preselected, and the
        // hint and dim are hidden.
        launch("type" to 2)
        assertTrue(shown(binding.containerEmpty))
        assertTrue(binding.containerBottom.txtBtnDone.isSelected)
        assertFalse(shown(binding.recyclerView))
        assertFalse(shown(binding.btnHint))
        assertFalse(shown(binding.containerDim))
    }

    @Test
    fun intervalShowsNextBatchOldestFirst() {
        // w1 is 19 days old and w12 is 8; the batch starts from the oldest, and the word stored
        // today is not in it.
        for (i in 1..12) store("w$i", daysAgo = 20 - i)
        store("today")
        launch("type" to 5)
        assertEquals(activity.getString(R.string.review_interval), "${binding.txtType.text}")
        assertEquals((1..DateReview.INTERVAL_BATCH).map { "w$it" }, activity.adapter!!.currentList.map { it.word.word })
        // Interval rows cover the word and show the meaning, the reverse of the daily lists.
        assertEquals(Row("w1", "w1 meaning", true, false), rows()[0])
        for (view in listOf(binding.txtDate, binding.txtSessionCount, binding.imgOthers)) {
            assertEquals(View.GONE, view.visibility)
        }
    }

    @Test
    fun switchMovesCoversAndRelabels() {
        store("owl")
        launch("type" to 0)
        // Switch moves the cover from meanings to words and relabels the button; a second switch
        // restores both.
        click(binding.btnSwitch)
        assertEquals(listOf(Row("owl", "owl meaning", true, false)), rows())
        assertEquals(activity.getString(R.string.hide_vocabulary), "${binding.txtSwitch.text}")
        click(binding.btnSwitch)
        assertEquals(listOf(Row("owl", "owl meaning", false, true)), rows())
    }

    @Test
    fun logsTheWayWithTypeNames() {
        store("owl")
        launch("type" to 0, "from_noti" to true)
        // A launch from the notification logs noti_review_start with the numeric type next to the
        // by_user event named with the type.
        assertTrue(events().containsAll(listOf("final_review_today_by_user", "noti_review_start_0")))
        launch()
        // userLeaving logs the leave event with the type name of the list chosen when no type was
        // given.
        controller.userLeaving()
        assertTrue(events().containsAll(listOf("daily_review_today", "delivery_review_leave_today")))
        assertFalse("daily_review_ is for launches without a type", events().contains("daily_review_yesterday"))
    }
}
