package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams
import kotlin.jvm.internal.Ref

/** Reports the removed group; the group must be empty */
private suspend fun GroupSet.mergeTs(change: Ref.IntRef): Any? {
    // Only an empty group may be reported removed; the count goes out negated, so 3 becomes -3.
    if (this.size() != 0) {
        throw IllegalStateException("Removing no empty group")
    }

    return ActionRegistry.fire("GroupRemoved", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", -change.element)
    )
}
