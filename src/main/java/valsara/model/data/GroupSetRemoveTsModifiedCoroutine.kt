package valsara.model.data

import events.EventDispatcher
import eventbus.EventParams

/** Reports the modified group with the images it lost */
private suspend fun GroupSet.removeTsModified(count: Int) =
    EventDispatcher.dispatch("GroupModified", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", -count)
    )
