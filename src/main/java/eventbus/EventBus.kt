package eventbus

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object EventBus {
    private val topics = ConcurrentHashMap<String, ActionRegistry>()

    /**
     * Event subscriptions indexed by event type and source.
     * Note that a `null` source is interpreted as **any source**.
     */
    private val subscriptions = HashMap<ActionRegistry, SubscriberMap>()

    /** Interval in milliseconds between stale entry cleanup passes.  */
    private const val CLEANUP_INTERVAL_MS: Long = 15000

    /** Timestamp of the last cleanup pass, based on [System.currentTimeMillis].  */
    private var lastCleanupTime: Long = System.currentTimeMillis()

    /**
     * Return the equivalent ActionRegistry for the given key.
     *
     * New ActionRegistry are created if they are not already known.
     *
     * @param name the name of the topic
     * @return the equivalent type
     */
    fun getEventType(name: String): ActionRegistry {
        // Double-checked lookup: the first read takes no lock, and the second read under the lock
        // stops two threads from each creating a registry for the same name.
        var type = topics[name]
        if (type == null) {
            synchronized(topics) {
                type = topics[name]
                if (type == null) {
                    type = ActionRegistry(name)
                    topics[name] = type!!
                }
            }
        }
        return type!!
    }

    /**
     * Subscribe the given action on the given event and source
     * that match the details defined by the annotation.
     * `null` source means **any source**.
     *
     * @param event the event to subscribe
     * @param source the source
     * @param action the action to execute when event is published
     * @param annotation details about how the action is called
     */
    fun subscribe(event: ActionRegistry, source: Any?, action: EventHandler, annotation: SubscriptionDetails?) {
        synchronized(subscriptions) {
            cleanupStaleEntries()
            // The event map and the per-source list are created lazily, and the subscriber is
            // always appended, so subscribing the same handler twice leaves two entries.
            var mapEvent = subscriptions[event]
            if (mapEvent == null) {
                mapEvent = SubscriberMap()
                subscriptions[event] = mapEvent!!
            }
            var subscribers = mapEvent!!.get(source)
            if (subscribers == null) {
                subscribers = ArrayList<Subscription>()
                mapEvent!!.put(source, subscribers!!)
            }
            subscribers!!.add(Subscription(action, annotation))
        }
    }

    /**
     * Returns the added subscribers to the given event type
     * and potentially limited to the given subscription source.
     *
     * @param event the considerate ed event
     * @param source the source
     * @return the subscribers to the given event
     * (limited to the given subscription source)
     */
    fun getSubscriptions(event: ActionRegistry, source: Any?): Array<Subscription>? {
        synchronized(subscriptions) {
            cleanupStaleEntries()
            val mapEvent = subscriptions[event]
            // Null rather than an empty array is returned when the event or source has no
            // subscribers.
            if (null == mapEvent || 0 == mapEvent.size()) return null
            val subscribers = mapEvent.get(source)
            if (subscribers == null || subscribers.size == 0) return null
            // A copy is returned so callers can go through it while other threads subscribe or
            // cleanup removes entries under the lock.
            return subscribers.toTypedArray<Subscription>()
        }
    }

    /**
     * Removes references that have been garbaged by the GC.
     * This method is only executed if the cleanup interval has elapsed,
     * to avoid compromising the performance under high volume of events.
     * Note: must be called from a synchronized block to ensure thread safety.
     */
    private fun cleanupStaleEntries() {
        val now = System.currentTimeMillis()
        // Cleanup runs at most once per interval; calls within 15000 ms of the last pass return at
        // once, so stale entries may linger up to that long.
        if (now - lastCleanupTime < CLEANUP_INTERVAL_MS) return
        lastCleanupTime = now
        val itTopic: MutableIterator<MutableMap.MutableEntry<ActionRegistry, SubscriberMap>> = subscriptions.entries.iterator()

        while (itTopic.hasNext()) {
            val entryTopic = itTopic.next()
            val eventType = entryTopic.key
            // An event is dropped only when every source entry under it has been removed.
            if (pruneSources(eventType, entryTopic.value)) {
                if (ActionRegistry.debugLogger.isDebugEnabled) {
                    ActionRegistry.debugLogger.debug("Remove ${entryTopic.key} because all its associations has been removed.")
                }
                itTopic.remove()
            }
        }
    }

    /**
     * Prunes subscriber entries whose weakly-referenced source or handler
     * has been garbage collected for a given [SubscriberMap].
     *
     * @param mapSubs the subscriber map to prune
     * @return `true` if the subscriber map is now empty
     * and should be removed, `false` otherwise
     */
    private fun pruneSources(event: ActionRegistry, mapSubs: SubscriberMap?): Boolean {
        if (null == mapSubs) return true
        val itSub = mapSubs.entries()
        while (itSub.hasNext()) {
            val entrySub = itSub.next()
            // check the key (subscription source)
            var targetType = entrySub.key
            val type = targetType!!.get()
            if (type == null) {
                if (ActionRegistry.debugLogger.isDebugEnabled) {
                    ActionRegistry.debugLogger.debug("Remove entry for garbage source $targetType on $event")
                }
                // A source key whose referent has been collected can never match again, so its
                // whole subscriber list is removed.
                itSub.remove()
                continue
            }
            // The any-source marker is shown as a null target so log messages print "any" for it.
            if (type === SubscriberMap.anySource()) {
                targetType = null
            }
            if (pruneSubscriptions(event, targetType, entrySub.value)) {
                if (ActionRegistry.debugLogger.isDebugEnabled) {
                    ActionRegistry.debugLogger
                        .debug(
                            "Remove entry for {} source on $event because all actions has been garbage.",
                            if (targetType == null) "any" else targetType,
                        )
                }
                itSub.remove()
            }
        }
        return mapSubs.size() == 0
    }

    /**
     * Prunes dead entries from the given subscription list.
     *
     * Removes any [Subscription] whose handler has been garbage collected,
     * or whose [EventDispatcher.getAction] returned a null reference.
     *
     * @param list the subscription list to prune
     * @return `true` if the list is now empty and should be removed, `false` otherwise
     */
    private fun pruneSubscriptions(event: ActionRegistry, targetType: WeakKey?, list: MutableList<Subscription>?): Boolean {
        if (null == list) return true
        val itAction = list.iterator()
        while (itAction.hasNext()) {
            val subscribe = itAction.next()
            val eventBusAction = subscribe.handler
            if (eventBusAction == null) {
                if (ActionRegistry.debugLogger.isDebugEnabled) {
                    ActionRegistry.debugLogger
                        .debug(
                            "Remove $subscribe for {} source on $event because it has been garbage.",
                            if (targetType == null) "any" else targetType,
                        )
                }
                itAction.remove()
                continue
            }
            // Beyond a null handler, a dispatcher whose weakly held action is gone is also
            // removed, since its dispatch would do nothing.
            if (eventBusAction is EventDispatcher) {
                if (eventBusAction.getAction() == null) {
                    if (ActionRegistry.debugLogger.isDebugEnabled) {
                        ActionRegistry.debugLogger
                            .debug(
                                "Remove $eventBusAction for {} source on $event because it has been garbage.",
                                if (targetType == null) "any" else targetType,
                            )
                    }
                    itAction.remove()
                }
            }
        }
        // An empty list tells the caller to remove the source entry as well.
        return list.size == 0
    }
}
