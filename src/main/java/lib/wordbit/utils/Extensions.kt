package lib.wordbit.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import lib.page.core.util.CLog

object Extensions {
    /** Launches the block in the owner's lifecycleScope; what it or its children throw is logged. */
    fun safe(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) =
        owner.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable -> CLog.e(throwable.toString()) }, block = block)
}
