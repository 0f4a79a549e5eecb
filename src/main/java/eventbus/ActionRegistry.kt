/*
 * Fires named events and registers listeners for them; the companion helpers look up the registry
 * by name through EventBus and forward to subscribe or dispatch. subscribe wraps each listener in
 * an EventDispatcher before handing it to EventBus, and dispatch walks the subscription arrays
 * EventBus returns.
 */
package eventbus

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One registry per event name, obtained through [get].
 * Dispatch is synchronous on the caller's thread: listeners bound to the source first,
 * then listeners of any source.
 */
class ActionRegistry(private val name: String) {
    fun dispatch(source: Any?, params: EventParams? = null): Boolean {
        // With a non-null source the source-bound list runs first, and a false there ends dispatch
        // before the any-source list; a null source goes straight to the any-source list.
        if (source != null && !dispatchTo(EventBus.getSubscriptions(this, source), source, params)) return false
        return dispatchTo(EventBus.getSubscriptions(this, null), source, params)
    }

    private fun dispatchTo(subscriptions: Array<Subscription>?, source: Any?, params: EventParams?): Boolean {
        // No subscription array means nothing can veto, so dispatch goes on.
        if (subscriptions == null) return true
        for (sub in subscriptions) {
            // A subscription without a handler is skipped rather than ending the loop.
            val handler = sub.handler ?: continue
            // The first handler that returns false ends dispatch.
            if (!handler.dispatch(this, source, sub.details, params)) return false
        }
        return true
    }

    /** `null` source means **any source**. */
    fun subscribe(source: Any?, listener: Any) {
        val dispatcher = EventDispatcher(this, source, listener)
        // The listener is still subscribed after the warning.
        if (!dispatcher.hasMethods()) {
            logger.warn("No method of " + listener.javaClass + " subscribes to \"" + name + "\"")
        }
        EventBus.subscribe(this, source, dispatcher, null)
    }

    override fun toString(): String = name

    companion object {
        val logger: Logger = LoggerFactory.getLogger(ActionRegistry::class.java)
        val debugLogger: Logger = LoggerFactory.getLogger(ActionRegistry::class.java.name + ".debug")

        fun get(name: String): ActionRegistry = EventBus.getEventType(name)

        fun register(name: String, listener: Any) = get(name).subscribe(null, listener)

        fun register(name: String, source: Any?, listener: Any) = get(name).subscribe(source, listener)

        /**
         * With a null source only the any-source subscriptions are reached, since dispatch skips
         * the source-bound lookup.
         */
        fun fire(name: String): Boolean = get(name).dispatch(null, null)

        fun fire(name: String, params: EventParams?): Boolean = get(name).dispatch(null, params)

        fun fire(name: String, source: Any?): Boolean = get(name).dispatch(source, null)

        fun fire(name: String, source: Any?, params: EventParams?): Boolean = get(name).dispatch(source, params)
    }
}
