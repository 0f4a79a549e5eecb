package eventbus

/** Named values sent with an event; a listener parameter reads one through its key. */
class EventParams() {
    private val values = HashMap<String, Any?>()

    constructor(other: EventParams) : this() {
        values.putAll(other.values)
    }

    fun put(key: String, value: Any?): EventParams {
        values[key] = value
        return this
    }

    /**
     * A missing key and a key stored with null both give null.
     */
    fun get(key: String): Any? = values[key]

    override fun toString(): String = "EventParams$values"
}
