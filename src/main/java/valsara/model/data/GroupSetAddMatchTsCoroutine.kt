package valsara.model.data

import events.EventDispatcher
import eventbus.EventParams

/** Reports the modified group with its change of image count */
private suspend fun GroupSet.addMatchTs(count: Int) =
    EventDispatcher.dispatch("GroupModified", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", count)
    )
