package lib.wordbit.delivery.others

/** Only the members the review screen reads: the keys and interval of the speech bubble. */
class DeliveryOthersActivity {
    companion object {
        /** Preference key of how many times the bubble was shown. */
        fun f() = "KEY_MESSAGE_COUNT"

        /** Preference key of when the bubble was last shown. */
        fun e() = "KEY_MESSAGE_TIME"

        /** The least time, in ms, between two showings of the bubble. */
        fun i() = 24 * 60 * 60 * 1000L
    }
}
