package lib.wordbit

import android.content.res.Configuration

/** Theme colours from colors.xml, which values-night overrides for the system's night mode. */
object ThemeManager {
    fun G1() = AppManager.C().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
        Configuration.UI_MODE_NIGHT_YES

    fun t0() = AppManager.C().getColor(R.color.theme_accent)

    fun o0() = AppManager.C().getColor(R.color.theme_pressed)

    fun q0() = AppManager.C().getColor(R.color.theme_normal)

    fun f1() = AppManager.C().getColor(R.color.theme_empty_text)
}
