package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Links image matches into groups.
 */
object GroupMatcher {
    /**
     * Engines of this match may be in different or the same groups.
     * In any case, after the execution of this method they will be in the same group.
     */
    suspend fun addMatchToGroups(bean: ImageMatch, cbirType: Boolean) {
        // Each pass rereads both groups; when updateScore or mergeFrom returns false the groups
        // are taken as changed meanwhile, so the loop retries until one of them succeeds.
        while (true) {
            val leftEngine = bean.first()
            val rightEngine = bean.second()

            // A match whose engine is empty joins no group and the call returns without change.
            if (leftEngine.isEmpty || rightEngine.isEmpty)
                return

            val group1 = leftEngine.group
            val group2 = rightEngine.group
            when {
                group1 == null && group2 == null -> {
                    //new group
                    val group = GroupBean(cbirType)

                    if (group.updateScore(bean)) {
                        // The creation event is posted on a separate coroutine, so the suspending
                        // caller does not wait for listeners.
                        GlobalScope.launch(Dispatchers.Main) {
                            ActionRegistry.fire("GroupCreated", EventParams().put("Group", group))
                        }
                        return
                    }
                }
                group1 == null -> {
                    if (group2!!.updateScore(bean))
                        return
                }
                group2 == null -> {
                    if (group1.updateScore(bean))
                        return
                }
                // Identity, not equality: both engines already share one group, so only its score
                // is updated.
                group1 === group2 -> {
                    if (group1.updateScore(bean))
                        return
                }
                else -> {
                    // Engines in two different groups: group2 is merged into group1 together with
                    // this match.
                    if (group1.mergeFrom(group2, bean))
                        return
                }
            }
        }
    }
}
