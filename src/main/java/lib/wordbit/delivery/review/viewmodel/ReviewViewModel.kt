package lib.wordbit.delivery.review.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import lib.wordbit.data.user.DateReview
import lib.wordbit.moreinfo.dao.PreferenceUtils

/**
 * Holds the list on screen and walks it through LOOPS loops of uncovering. The screen hears of
 * every change through flowEvent alone; the channel keeps events until they are collected.
 */
class ReviewViewModel : ViewModel() {

    sealed class Event {
        data class TypeChangeEvent(val item: DateReview.Item, val count: Int) : Event() {
            fun a() = item
            fun b() = count
        }

        data class ReviewItemsChangeEvent(val items: List<ReviewItem>) : Event() {
            fun a() = items
        }

        data class LoopCountEvent(val loop: Int, val loops: Int) : Event() {
            fun a() = loop
            fun b() = loops
        }

        data class ScreenCountEvent(val caught: Int) : Event() {
            fun a() = caught
        }

        data class UIStateChangeEvent(val state: UIState) : Event() {
            fun a() = state
        }

        data class AdEvent(val type: Int, val completed: Boolean, val finish: Boolean) : Event() {
            fun a() = type
            fun b() = completed
            fun c() = finish
        }
    }

    enum class UIState {
        STATE_EMPTY, STATE_INTERVAL_EMPTY, STATE_COMPLETE, STATE_LIST, STATE_PROGRESS_SHOW, STATE_PROGRESS_HIDE,
        STATE_LIST_REFRESH, STATE_NEXT, STATE_DONE
    }

    /** A row: cleared rows show both sides; the adapter reads isCleared when it binds. */
    data class ReviewItem(val word: DateReview.Word, var isCleared: Boolean = false)

    private val events = Channel<Event>(Channel.UNLIMITED)
    val flowEvent = events.receiveAsFlow()

    /** The words of the list on screen, empty while no list with words is shown. */
    val shownWords = MutableStateFlow(listOf<DateReview.Word>())

    var currentType = -1
    private var items = listOf<ReviewItem>()
    private var loop = 1
    private var caught = 0
    private var completed = false

    private fun send(event: Event) = events.trySend(event)

    private fun send(state: UIState) = send(Event.UIStateChangeEvent(state))

    /** -1 loads the first of today, yesterday, week and month that has words, else today. */
    fun loadTypeList(type: Int) {
        send(UIState.STATE_PROGRESS_SHOW)
        val (chosen, words) = if (type != -1) type to DateReview.words(type) else firstWithWords(DAILY_ORDER) ?: (DateReview.e() to listOf())
        show(chosen, words, UIState.STATE_EMPTY)
    }

    /** The first of these types whose list has words, and its words; each list is read once. */
    private fun firstWithWords(types: List<Int>) =
        types.asSequence().map { it to DateReview.words(it) }.firstOrNull { it.second.isNotEmpty() }

    fun loadIntervalList(more: Boolean) {
        send(UIState.STATE_PROGRESS_SHOW)
        show(DateReview.a(), DateReview.words(DateReview.a()), if (more) UIState.STATE_INTERVAL_EMPTY else UIState.STATE_EMPTY)
    }

    private fun show(type: Int, words: List<DateReview.Word>, emptyState: UIState) {
        currentType = type
        items = words.map { ReviewItem(it) }
        loop = 1
        completed = false
        shownWords.value = words
        send(Event.TypeChangeEvent(DateReview.item(currentType), words.size))
        if (words.isEmpty()) {
            send(emptyState)
            return
        }
        send(Event.ReviewItemsChangeEvent(items))
        send(Event.LoopCountEvent(loop, LOOPS))
        send(Event.ScreenCountEvent(caught))
        send(UIState.STATE_LIST)
    }

    fun getTypeString(type: Int) = when (type) {
        DateReview.e() -> "today"
        DateReview.g() -> "yesterday"
        DateReview.f() -> "week"
        DateReview.b() -> "month"
        DateReview.d() -> "study"
        DateReview.a() -> "interval"
        else -> "$type"
    }

    fun getRemainCoverCount() = items.count { !it.isCleared }

    /** Row i is caught: it is uncovered and its word's study count goes up. */
    fun addSingleStudyCount(i: Int) {
        val item = items[i]
        item.isCleared = true
        caught++
        viewModelScope.launch(Dispatchers.IO) { DateReview.addStudyCount(item.word.id) }
        afterChange()
    }

    /** Uncovers the first covered row, or every row, without counting them as caught. */
    fun clearCovers(firstOnly: Boolean) {
        for (item in items.filter { !it.isCleared }.take(if (firstOnly) 1 else items.size)) item.isCleared = true
        afterChange()
    }

    private fun afterChange() {
        send(UIState.STATE_LIST_REFRESH)
        send(Event.LoopCountEvent(loop, LOOPS))
        send(Event.ScreenCountEvent(caught))
        if (getRemainCoverCount() == 0) send(if (loop < LOOPS) UIState.STATE_NEXT else UIState.STATE_DONE)
    }

    /** Starts the next loop with every row covered again, or with false ends the list. */
    fun moveToNext(nextLoop: Boolean = true) {
        if (!nextLoop) {
            send(UIState.STATE_COMPLETE)
            return
        }
        loop++
        items = items.map { ReviewItem(it.word) }
        send(Event.ReviewItemsChangeEvent(items))
        send(Event.LoopCountEvent(loop, LOOPS))
    }

    fun switchWordMean() {
        PreferenceUtils.E(!PreferenceUtils.x())
        send(UIState.STATE_LIST_REFRESH)
    }

    /** Records a session of a list with words, once. */
    fun completeReview() {
        if (completed || items.isEmpty()) return
        completed = true
        val type = currentType
        val words = items.map { it.word }
        viewModelScope.launch(Dispatchers.IO) {
            send(UIState.STATE_PROGRESS_SHOW)
            DateReview.complete(type, words)
            send(UIState.STATE_PROGRESS_HIDE)
        }
    }

    /** Loads the next daily list that has words, after an ad for a completed one; with none left, ends the screen. */
    fun moveToNextInList() {
        val index = DAILY_ORDER.indexOf(currentType)
        val next = if (index < 0) null else firstWithWords(DAILY_ORDER.drop(index + 1))
        if (next == null) {
            send(Event.AdEvent(currentType, completed, true))
            return
        }
        if (completed) send(Event.AdEvent(currentType, true, false))
        send(UIState.STATE_PROGRESS_SHOW)
        show(next.first, next.second, UIState.STATE_EMPTY)
    }

    companion object {
        const val LOOPS = 2
        private val DAILY_ORDER = listOf(DateReview.e(), DateReview.g(), DateReview.f(), DateReview.b())
    }
}
