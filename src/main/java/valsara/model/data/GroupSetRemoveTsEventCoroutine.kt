package valsara.model.data

import events.EventDispatcher
import eventbus.EventParams

/** Reports the removed group with the images it lost */
private suspend fun GroupSet.removeTsEvent(count: Int) =
    EventDispatcher.dispatch("GroupRemoved", EventParams()
        .put("Group", owner)
        .put("ImageInGroupsCountChange", -count)
    )
