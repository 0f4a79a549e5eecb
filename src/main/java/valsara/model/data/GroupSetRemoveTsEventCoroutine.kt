package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams

/** Reports the removed group with the images it lost */
private suspend fun GroupSet.removeTsEvent(count: Int) =
    ActionRegistry.fire("GroupRemoved", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", -count)
    )
