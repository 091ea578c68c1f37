/*
 * Builds a one-tap list of six review lists, each labelled with a word count read from DateReview
 * when the dialog is created, plus a final settings entry. A tap only records the type and count;
 * every registered listener runs from onDismiss, so closing without a tap reports null and 0.
 */
package lib.wordbit.delivery.review

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import lib.wordbit.R
import lib.wordbit.data.user.DateReview

/** Lists the review lists with their word counts, then the settings entry. */
class DialogSelectDelivery : DialogFragment() {
    private val dismissListeners = mutableListOf<(Int?, Int) -> Unit>()
    private var chosen: Int? = null
    private var chosenCount = 0

    /** The listener gets the chosen type, or null when closed, and that list's word count. */
    fun addDismissListener(listener: (Int?, Int) -> Unit) {
        dismissListeners += listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val types = listOf(DateReview.e(), DateReview.g(), DateReview.f(), DateReview.b(), DateReview.d(), DateReview.a())
        val names = listOf(R.string.txt_today, R.string.txt_yesterday, R.string.txt_week_ago, R.string.txt_month_ago,
            R.string.txt_study, R.string.review_interval)
        // Each list is read once, so labels and reported counts agree.
        val counts = types.map { DateReview.words(it).size }
        val entries = types.indices.map { "${getString(names[it])} (${counts[it]})" } + "Delivery settings"
        return AlertDialog.Builder(requireContext())
            .setItems(entries.toTypedArray()) { _, which ->
                chosen = types.getOrElse(which) { DateReview.c() }
                chosenCount = counts.getOrElse(which) { 0 }
            }
            .setNegativeButton("Close", null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        for (listener in dismissListeners) listener(chosen, chosenCount)
    }
}
