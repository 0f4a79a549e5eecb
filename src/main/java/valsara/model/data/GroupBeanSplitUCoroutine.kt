package valsara.model.data

/** Splits the group set and refreshes this group when something was split */
private suspend fun GroupBean.splitU() {
    val trees = this.separate()
    // Score and snapshot are refreshed only when splitGroups reports a split.
    if (trees.splitGroups()) {
        this.refreshScore()
        this.refreshSnapshot()
    }
}
