package lib.wordbit.delivery.review

import android.app.AlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

import stubs.AiChat

/** Tells, each time the shown list changes, whether the AI chat can be offered for it. */
class ChatbotFlow(activity: ReviewActivity) :
    Flow<Boolean> by activity.viewModel.shownWords.map({ AiChat.isAvailable() && it.isNotEmpty() }).distinctUntilChanged()

/** Sends the shown list's words to the AI chat and shows its reply. */
suspend fun requestAiChat(activity: ReviewActivity) {
    val reply = AiChat.ask(activity.viewModel.shownWords.value.map { it.word })
    withContext(Dispatchers.Main) {
        AlertDialog.Builder(activity).setMessage(reply).setPositiveButton(android.R.string.ok, null).show()
    }
}
