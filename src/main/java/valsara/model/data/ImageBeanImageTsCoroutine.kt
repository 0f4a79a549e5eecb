package valsara.model.data

import events.EventDispatcher
import eventbus.EventParams
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the RemoveImage event with this coroutine scope as its parameter
 */
private suspend fun CoroutineScope.imageTs() =
    EventDispatcher.dispatch("RemoveImage", EventParams().put("FileImageBean", this))
