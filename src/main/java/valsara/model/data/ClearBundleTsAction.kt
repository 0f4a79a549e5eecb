/*
 * Asks the group to refresh its snapshot when invoked, with nothing else done.
 */
package valsara.model.data

internal class ClearBundleTsAction(private val group: GroupBean) {
    suspend operator fun invoke() {
        group.refreshSnapshot()
    }
}
