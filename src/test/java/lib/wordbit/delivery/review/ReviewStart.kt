/*
 * Prints what the screen shows after one launch: the title, the date and session when visible, and
 * the delivery time. It also prints which cards are visible, each row with covered sides
 * bracketed, the loop and catch counts, the latest toast, and whether the screen finished.
 */
package lib.wordbit.delivery.review

import android.view.View

import lib.wordbit.data.user.DateReview

import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * The README's start command, not part of the test run. It stores the words of -Dwords
 * ("days ago or study:word=meaning;..."), opens ReviewActivity with the extras of -Dextras
 * ("type=0,from_noti=true,..."), lets the screen settle and prints what it shows.
 */
class ReviewStart : ReviewTestBase() {
    @Test
    fun start() {
        // Entries without a colon are skipped; "study:cat=feline" stores cat as a study word at 0
        // days, and "7:fox=animal" stores fox 7 days old.
        for (entry in System.getProperty("words", "").split(';').filter { ':' in it }) {
            val (days, word) = entry.split(':', limit = 2)
            // Appending an empty string gives a word written without "=" an empty meaning instead
            // of failing the destructuring.
            val (text, meaning) = (word.split('=', limit = 2) + "").take(2)
            DateReview.deliver(text.trim(), meaning.trim(), days.toIntOrNull() ?: 0, days.trim() == "study")
        }
        val extras = System.getProperty("extras", "").split(',').filter { '=' in it }.map {
            val (key, value) = it.split('=', limit = 2)
            // A value that parses as Int stays an Int and anything else goes through toBoolean, so
            // "type=0" gives 0, "from_noti=true" gives true and any other text gives false.
            key.trim() to (value.trim().toIntOrNull() ?: value.trim().toBoolean())
        }
        launch(*extras.toTypedArray())
        // Names every visible card, joined with commas, so the output shows it if more than one is
        // visible at once.
        val card = listOf(binding.recyclerView to "list", binding.containerEmpty to "empty", binding.containerComplete to "complete")
            .filter { shown(it.first) }.joinToString { it.second }
        println("title: ${binding.txtType.text}")
        if (shown(binding.txtDate)) println("date: ${binding.txtDate.text}")
        if (shown(binding.txtSessionCount)) println("session: ${binding.txtSessionCount.text}")
        println("delivery time: ${binding.txtDeliveryTime.text}")
        println("card: ${card.ifEmpty { "none" }}")
        if (card == "complete") println("message: ${binding.textComplete.text}")
        for (row in rows()) {
            println("  ${if (row.wordCovered) "[covered]" else row.word} | ${if (row.meaningCovered) "[covered]" else row.meaning}")
        }
        println("loop: ${binding.txtReviewCount.text}, caught: ${binding.txtScreenReviewCount.text}")
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        // isFinishing reports a finish call even though Robolectric keeps the activity alive.
        if (activity.isFinishing) println("the screen finished")
    }
}
