package valsara.model.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Splits the group set and refreshes this group when something was split */
internal suspend fun GroupBean.splitAndRefresh() {
    val trees = this.separate()
    // Score and snapshot are refreshed only when splitGroups reports a split.
    if (trees.splitGroups()) {
        this.refreshScore()
        // The snapshot is refreshed on the main dispatcher, the score on the caller's.
        withContext(Dispatchers.Main) { this@splitAndRefresh.refreshSnapshot() }
    }
}
