package lib.wordbit.moreinfo.dao

import lib.page.core.SharedPreferenceManager

object PreferenceUtils {
    const val MIGRATION_DOCUMENT = "MIGRATION_DOCUMENT"
    private const val HIDE_MEANING = "HIDE_MEANING"

    /** True while meanings are covered, false while words are. */
    fun x() = SharedPreferenceManager.e(HIDE_MEANING, true)

    fun E(hideMeaning: Boolean) = SharedPreferenceManager.k(HIDE_MEANING, hideMeaning)
}
