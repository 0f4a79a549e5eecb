package eventbus

/** Subscriptions of one event by source; a `null` source is stored under [anySource]. */
class SubscriberMap {
    private val map = HashMap<WeakKey?, MutableList<Subscription>>()

    /**
     * A fresh WeakKey finds an entry only when it wraps the same object, compared by identity.
     */
    fun get(source: Any?): MutableList<Subscription>? = map[WeakKey(source ?: ANY_SOURCE)]

    fun put(source: Any?, list: MutableList<Subscription>) {
        map[WeakKey(source ?: ANY_SOURCE)] = list
    }

    fun size(): Int = map.size

    fun entries(): MutableIterator<MutableMap.MutableEntry<WeakKey?, MutableList<Subscription>>> = map.entries.iterator()

    companion object {
        private val ANY_SOURCE = Any()

        fun anySource(): Any = ANY_SOURCE
    }
}
