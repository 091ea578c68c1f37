package lib.page.core

import android.content.SharedPreferences

/** Typed get (with default) and put over the one preferences file that the Application opens. */
object SharedPreferenceManager {
    lateinit var preferences: SharedPreferences

    fun e(key: String, default: Boolean) = preferences.getBoolean(key, default)

    fun k(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun a(key: String, default: Int) = preferences.getInt(key, default)

    fun h(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun b(key: String, default: Long) = preferences.getLong(key, default)

    fun i(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
}
