package valsara.model.data

import eventbus.ActionRegistry
import eventbus.EventParams

/**
 * Sends the RemoveImage event with this picture as its parameter
 */
internal suspend fun Picture.fireRemoveImage() =
    ActionRegistry.fire("RemoveImage", EventParams().put("FileImageBean", this))
