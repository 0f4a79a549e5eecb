package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams

/** Reports the modified group with its change of image count */
private suspend fun GroupSet.mergeTsEvent(count: Int) =
    ActionRegistry.fire("GroupModified", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", count)
    )
