package lib.wordbit.delivery.review

/** The screen's steps that run off the main thread, each handed on to the screen's view model. */
object ResourceCleaner {
    fun clearCoverJob(activity: ReviewActivity) = activity.viewModel.clearCovers(false)

    fun markHintUsed(activity: ReviewActivity) = activity.viewModel.clearCovers(true)

    fun moveNextOnly(activity: ReviewActivity) = activity.viewModel.moveToNext()

    fun moveToNextWithoutCover(activity: ReviewActivity) = activity.viewModel.moveToNext(false)

    fun moveToNextInList(activity: ReviewActivity) = activity.viewModel.moveToNextInList()

    fun selectDeliveryType(activity: ReviewActivity, type: Int) = activity.viewModel.loadTypeList(type)

    fun selectDeliveryDefault(activity: ReviewActivity) = activity.viewModel.loadIntervalList(false)

    fun openDeliveryMenu(activity: ReviewActivity) = activity.viewModel.loadIntervalList(true)
}
