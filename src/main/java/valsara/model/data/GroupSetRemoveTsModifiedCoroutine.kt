package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams

/** Reports the modified group with the images it lost */
private suspend fun GroupSet.removeTsModified(count: Int) =
    ActionRegistry.fire("GroupModified", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", -count)
    )
