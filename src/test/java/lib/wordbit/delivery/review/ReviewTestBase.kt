/*
 * Gives Robolectric tests of ReviewActivity a shared harness: launch builds an intent from
 * key/value pairs, drives the activity through setup and then settles the main looper. store seeds
 * review words before a launch, events reads back what was logged under the EventLogger tag, and
 * rows turns the visible list children into Row values. controller is set only by launch, so
 * activity, binding and every helper built on them need a launch first.
 */
package lib.wordbit.delivery.review

import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View

import java.time.Duration

import lib.page.core.util.EventLogger
import lib.wordbit.data.user.DateReview

import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** Launches ReviewActivity as the system would, and lets its coroutines and animations settle. */
@RunWith(RobolectricTestRunner::class)
abstract class ReviewTestBase {
    lateinit var controller: ActivityController<ReviewActivity>
    val activity: ReviewActivity get() = controller.get()
    val binding get() = activity.binding
    val app get() = RuntimeEnvironment.getApplication()

    fun launch(vararg extras: Pair<String, Any>): ReviewActivity {
        val intent = Intent(app, ReviewActivity::class.java)
        for ((key, value) in extras) {
            // Only Int and Boolean values are put; any other type fails the cast with a
            // ClassCastException.
            if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as Boolean)
        }
        controller = Robolectric.buildActivity(ReviewActivity::class.java, intent).setup()
        settle()
        return activity
    }

    /** Runs the main looper, the clock moving by ms in all, until background work has come back. */
    fun settle(ms: Long = 1000) {
        // Ten rounds of a real 50 ms sleep followed by a virtual idle of ms/10; with the default
        // 1000 that is ten 100 ms steps. The sleeps give other threads time to post their results
        // back.
        repeat(10) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 10))
        }
    }

    fun click(view: View) {
        view.performClick()
        settle()
    }

    fun store(vararg words: String, daysAgo: Int = 0, study: Boolean = false) {
        for (word in words) DateReview.deliver(word, "$word meaning", daysAgo, study)
    }

    fun events(): List<String> = ShadowLog.getLogsForTag(EventLogger.TAG).map { it.msg }

    data class Row(val word: String, val meaning: String, val wordCovered: Boolean, val meaningCovered: Boolean)

    /** The rows on screen, with where each one's cover lies. */
    fun rows() = (0 until binding.recyclerView.childCount).map {
        /**
         * Only attached children are read, so rows scrolled off screen are left out; a non-null
         * foreground counts as a cover.
         */
        val holder = binding.recyclerView.getChildViewHolder(binding.recyclerView.getChildAt(it)) as ReviewItemAdapter.Holder
        Row("${holder.word.text}", "${holder.meaning.text}", holder.word.foreground != null, holder.meaning.foreground != null)
    }

    fun shown(view: View) = view.visibility == View.VISIBLE
}
