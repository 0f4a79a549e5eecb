package eventbus

/**
 * Called from ActionRegistry.dispatch on the firing thread, one handler after another.
 */
interface EventHandler {
    /** @return `false` to stop the dispatch of this event to further handlers */
    fun dispatch(event: ActionRegistry, source: Any?, subscribe: SubscriptionDetails?, params: EventParams?): Boolean
}
