package eventbus

import java.lang.ref.WeakReference

/** A weakly held map key compared by identity; it keeps its hash after the referent is collected. */
class WeakKey(referent: Any) : WeakReference<Any>(referent) {
    private val hash = System.identityHashCode(referent)

    override fun hashCode(): Int = hash

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeakKey) return false
        val value = get()
        // Once the referent is collected, the key equals only itself, so lookups can no longer
        // reach its entry.
        return value != null && value === other.get()
    }

    override fun toString(): String = get().toString()
}
