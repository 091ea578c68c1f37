package lib.wordbit.data.user

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import lib.page.core.SharedPreferenceManager

/** The review list types and the store of delivered words. */
object DateReview {
    /** Interval review: the next batch of older words not yet interval-reviewed. */
    fun a() = 5

    /** Words delivered a month ago. */
    fun b() = 3

    /** The settings entry of the select dialog; no list. */
    fun c() = 6

    /** The study list: words marked for study. */
    fun d() = 4

    /** Words delivered today. */
    fun e() = 0

    /** Words delivered a week ago. */
    fun f() = 2

    /** Words delivered yesterday. */
    fun g() = 1

    const val INTERVAL_BATCH = 10

    /** A list: its date (yyyyMMdd), its session number and its type. */
    class Item(private val date: String, private val session: Int, private val type: Int) {
        fun a() = date

        fun c() = session

        fun d() = type
    }

    data class Word(val id: Long, val word: String, val meaning: String)

    private lateinit var helper: SQLiteOpenHelper

    fun open(context: Context) {
        helper = object : SQLiteOpenHelper(context, "delivered_words.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                "CREATE TABLE words (id INTEGER PRIMARY KEY, word TEXT, meaning TEXT, date TEXT, " +
                    "study INTEGER DEFAULT 0, interval_done INTEGER DEFAULT 0, study_count INTEGER DEFAULT 0)"
            )

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /** The date, yyyyMMdd, of the given number of days ago. */
    private fun date(daysAgo: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        return SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(calendar.time)
    }

    private fun daysAgo(type: Int) = when (type) {
        g() -> 1
        f() -> 7
        b() -> 30
        else -> 0
    }

    fun deliver(word: String, meaning: String, daysAgo: Int, study: Boolean) {
        val values = ContentValues()
        values.put("word", word)
        values.put("meaning", meaning)
        values.put("date", date(daysAgo))
        values.put("study", study)
        helper.writableDatabase.insert("words", null, values)
    }

    fun words(type: Int): List<Word> {
        val (where, args) = when (type) {
            d() -> "study = 1 ORDER BY id" to arrayOf()
            a() -> "date < ? AND interval_done = 0 ORDER BY date, id LIMIT $INTERVAL_BATCH" to arrayOf(date(0))
            else -> "date = ? ORDER BY id" to arrayOf(date(daysAgo(type)))
        }
        helper.readableDatabase.rawQuery("SELECT id, word, meaning FROM words WHERE $where", args).use { cursor ->
            val words = mutableListOf<Word>()
            while (cursor.moveToNext()) words += Word(cursor.getLong(0), cursor.getString(1), cursor.getString(2))
            return words
        }
    }

    fun addStudyCount(id: Long) =
        helper.writableDatabase.execSQL("UPDATE words SET study_count = study_count + 1 WHERE id = ?", arrayOf(id))

    private fun sessionKey(type: Int) = "review_sessions_${type}_${date(daysAgo(type))}"

    /** The list of this type as of now; its session is one more than the sessions completed before. */
    fun item(type: Int) = Item(date(daysAgo(type)), SharedPreferenceManager.a(sessionKey(type), 0) + 1, type)

    /** Records a session of the list; interval words are marked interval-reviewed. */
    fun complete(type: Int, words: List<Word>) {
        SharedPreferenceManager.h(sessionKey(type), SharedPreferenceManager.a(sessionKey(type), 0) + 1)
        if (type == a()) {
            for (word in words) {
                helper.writableDatabase.execSQL("UPDATE words SET interval_done = 1 WHERE id = ?", arrayOf(word.id))
            }
        }
    }
}
