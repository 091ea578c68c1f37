package lib.wordbit.data.user

import android.content.Context

import lib.page.core.SharedPreferenceManager

/** The review delivery settings: one daily delivery time and the type whose review it delivers. */
object SettingDataManager {
    /** The delivery time in minutes after midnight; 09:00 by default. */
    var deliveryMinutes
        get() = SharedPreferenceManager.a("delivery_minutes", 9 * 60)
        set(value) = SharedPreferenceManager.h("delivery_minutes", value)

    val deliveredType get() = SharedPreferenceManager.a("delivery_type", DateReview.e())

    fun o(context: Context, type: Int) = "%02d:%02d".format(deliveryMinutes / 60, deliveryMinutes % 60)

    fun M(type: Int) = SharedPreferenceManager.h("delivery_type", type)
}
