/*
 * Robolectric tests of working through a list. They cover tapping covered rows with the catch
 * animation, the loop progress and the hint. They also cover the done button with its complete
 * card and next list, and the back button. Study counts are read straight from the words database
 * file, so the tests check what was stored, not only what the screen shows.
 */
package lib.wordbit.delivery.review

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.database.sqlite.SQLiteDatabase
import android.view.View

import lib.wordbit.R
import lib.wordbit.lockservice.DeliveryAlarmReceiver

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Going through a list: uncovering in loops, hint, progress, done, the next list and back. */
class FlowTest : ReviewTestBase() {
    /**
     * The word must be stored, because with no matching row getInt fails on the empty cursor.
     */
    private fun studyCount(word: String) =
        SQLiteDatabase.openDatabase(app.getDatabasePath("delivered_words.db").path, null, 0).use { db ->
            db.rawQuery("SELECT study_count FROM words WHERE word = ?", arrayOf(word)).use { it.moveToFirst(); it.getInt(0) }
        }

    /**
     * Clicks the row at that position among the recycler's current child views.
     */
    private fun tapRow(index: Int) = click(binding.recyclerView.getChildAt(index))

    private val done get() = binding.containerBottom.txtBtnDone

    @Test
    fun tappingCoveredRowsCatchesThemThroughTheLoops() {
        store("owl", "fox")
        launch("type" to 0)
        // performClick without settling, so the catch animation is checked while it runs and again
        // after settle ends it.
        binding.recyclerView.getChildAt(0).performClick()
        assertTrue(binding.lottieCatch.c())
        settle()
        assertFalse(binding.lottieCatch.c())
        // Tapping owl uncovers its meaning and counts one study, while fox stays covered.
        assertEquals(listOf(Row("owl", "owl meaning", false, false), Row("fox", "fox meaning", false, true)), rows())
        assertEquals(1, studyCount("owl"))
        assertEquals("1", "${binding.txtScreenReviewCount.text}")
        // One of two rows caught: 100 out of a max of 2 × 100 = 200.
        assertEquals(100, binding.loopProgressbar.progress)
        tapRow(0)
        assertEquals("a tap on a cleared row counts nothing", 1, studyCount("owl"))
        tapRow(1)
        // Once every row is cleared, the continue prompt shows and the progress container becomes
        // the way into loop 2.
        assertTrue(shown(binding.containerContinue))
        assertTrue(binding.containerProgress.isEnabled)
        click(binding.containerProgress)
        assertEquals("2/2", "${binding.txtReviewCount.text}")
        tapRow(0)
        tapRow(1)
        // Clearing loop 2 selects done and raises owl's count to 2; the screen count of 4 sums the
        // catches of both loops.
        assertTrue(done.isSelected)
        assertFalse(shown(binding.containerContinue))
        assertEquals(2, studyCount("owl"))
        assertEquals("4", "${binding.txtScreenReviewCount.text}")
    }

    @Test
    fun hintUncoversOneRowUntilSwitch() {
        store("owl", "fox")
        launch("type" to 0)
        click(binding.btnHint)
        // The hint uncovers only the first row's meaning and disables itself without counting a
        // study; a switch enables it again.
        assertEquals(listOf(false, true), rows().map { it.meaningCovered })
        assertFalse(binding.btnHint.isEnabled)
        assertEquals(0, studyCount("owl"))
        click(binding.btnSwitch)
        assertTrue(binding.btnHint.isEnabled)
    }

    @Test
    fun progressClearsCoversThenStartsNextLoop() {
        store("owl", "fox")
        launch("type" to 0)
        // Pressing progress before any tap still moves to loop 2, with every meaning covered and
        // nothing caught.
        click(binding.containerProgress)
        assertEquals("2/2", "${binding.txtReviewCount.text}")
        assertEquals(listOf(true, true), rows().map { it.meaningCovered })
        assertEquals("0", "${binding.txtScreenReviewCount.text}")
    }

    @Test
    fun doneRecordsSessionAndShowsCompleteCard() {
        val notifications = app.getSystemService(NotificationManager::class.java)
        val id = DeliveryAlarmReceiver.d() + DeliveryAlarmReceiver.b() + 0
        // Posts a notification under the today-type id, 7100, before launch so the test can check
        // that done cancels it.
        notifications.notify(id, Notification.Builder(app, "review").setSmallIcon(android.R.drawable.ic_popup_reminder).build())
        store("owl", "fox")
        launch("type" to 0)
        click(done)
        assertTrue(shown(binding.containerComplete))
        assertFalse(shown(binding.recyclerView))
        val today = activity.getString(R.string.txt_today)
        // The message takes the day name and the number of words, 2 here.
        assertEquals(activity.getString(R.string.review_complete_msg, today, 2), "${binding.textComplete.text}")
        assertTrue(shown(binding.lottieCongrat01) || shown(binding.lottieCongrat02))
        assertEquals(0, shadowOf(notifications).size())
        // Done alone counts no study, and the next launch of the same list is session 2.
        assertEquals(0, studyCount("owl"))
        launch("type" to 0)
        assertEquals("(session 2)", "${binding.txtSessionCount.text}")
    }

    @Test
    fun doneOnCardsOpensNextListThenFinishes() {
        store("owl")
        store("fox", daysAgo = 30)
        val month = app.getString(R.string.review_month_history)
        launch("type" to 0)
        // The first done completes today; the second, on the complete card, moves on to the month
        // list, which holds fox.
        click(done)
        click(done)
        assertEquals("the ad after a completed list", activity.getString(R.string.txt_review_complete), ShadowToast.getTextOfLatestToast())
        assertEquals(month, "${binding.txtType.text}")
        ShadowToast.reset()
        // Yesterday is empty, so done there moves to the month list without the completion toast.
        launch("type" to 1)
        click(done)
        assertEquals(month, "${binding.txtType.text}")
        assertNull("no ad after an empty list", ShadowToast.getTextOfLatestToast())
        // Two more dones complete the month list and, with no list after it, finish the screen.
        click(done)
        click(done)
        assertEquals(activity.getString(R.string.txt_review_complete), ShadowToast.getTextOfLatestToast())
        assertFinishedDone()
    }

    /**
     * However the review ends, the screen returns RESULT_OK with delivery_done set to true.
     */
    private fun assertFinishedDone() {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("delivery_done", false))
    }

    @Test
    fun backFinishesTheSameWay() {
        store("owl")
        launch("type" to 0)
        // Back goes through the dispatcher, so the screen's own back callback runs as it would on
        // a device.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFinishedDone()
        assertTrue(events().contains("final_review_done_today"))
    }
}
