/*
 * Stores the given cache as the group's snapshot through GroupBean.setSnapshot when invoked.
 */
package valsara.model.data

internal class BuildBundleTsAction(private val group: GroupBean, private val cache: PageImageCache) {

    suspend operator fun invoke() {
        GroupBean.setSnapshot(group, cache)

    }
}
