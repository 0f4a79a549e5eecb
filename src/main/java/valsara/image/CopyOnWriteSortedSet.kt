package valsara.image

import java.util.Arrays

open class CopyOnWriteSortedSet<T : Comparable<T>> protected constructor(@Volatile private var items: Array<T>) : Lockable(), Iterable<T> {

    /**
     * Creates {@link CopyOnWriteSortedSet} bean collection.
     * It provides sorted set which is modified by copy-on-modify technique.
     * <p>
     * WARNING: it does not permit duplicates
     *
     * @param clazz the class of the items
     */

    constructor(clazz: Class<T>) : this(java.lang.reflect.Array.newInstance(clazz, 0) as Array<T>)

    init {
        // Sorting works on a copy, so the caller's array is never reordered.
        items = Arrays.copyOf(items, items.size)
        Arrays.sort(items)
        var prev: T? = null
        for (one in items) {
            if (prev != null) {
                // After sorting, equal elements are adjacent, so comparing neighbours is enough to
                // find a duplicate.
                if (prev == one) {
                    throw IllegalArgumentException("COWSortedSet should not have two equals elements")
                }
            }
            prev = one
        }
    }

    fun toArray(): Array<T> =
            lock { Arrays.copyOf(items, items.size) }

    fun add(`object`: T): Boolean {
        return lock {
            val index = indexOf(`object`)

            if (index >= 0)
                return@lock false

            // A miss from binarySearch returns -(insertion point) - 1, so -(-3) - 1 = 2 means the
            // new item goes at index 2.
            val ip = -index - 1
            val newItems = Arrays.copyOf(items, items.size + 1)

            newItems[ip] = `object`
            // The items from the insertion point on move one slot right; on three items with ip =
            // 1, two elements are copied.
            System.arraycopy(items, ip, newItems, ip + 1, items.size - ip)
            // The filled array is published in one write to the volatile field, so readers see
            // either the old or the new array, never a partial one.
            items = newItems
            true
        }
    }

    fun removeAt(index: Int): T =
            lock {
                val result = items[index]
                val newItems = Arrays.copyOf(items, items.size - 1)

                System.arraycopy(items, index + 1, newItems, index, items.size - index - 1)
                items = newItems
                result
            }

    /**
     * @return true if and only if the object was present at set before the call to this method
     */
    fun remove(`object`: T): Boolean {
        return lock {
            val index = indexOf(`object`)
            if (index >= 0) {
                val removedBean = removeAt(index)
                // The element at the found index must equal the argument; otherwise the ordering
                // and equals disagree and the set is inconsistent.
                if (removedBean != `object`)
                    throw IllegalStateException("Incorrect removed bean")
                true
            } else
                false
        }
    }

    /**
     *
     * @return true if and only if the set was not empty before the call to this method
     */
    open fun clear(): Boolean =
        lock {
            if (items.isEmpty())
                return@lock false
            items = Arrays.copyOf(items, 0)
            true
        }

    /**
     *
     * @return bean at provided index
     */
    operator fun get(index: Int): T = items[index]

    /**
     *
     * @return the number of stored items
     */
    fun size(): Int = items.size

    /**
     *
     * @return index of provided object at array
     */
    fun indexOf(`object`: T): Int =
            Arrays.binarySearch(items, `object`)

    /**
     *
     * @return true if and only if the objects if present at set
     */
    operator fun contains(`object`: T): Boolean =
            Arrays.binarySearch(items, `object`) >= 0

    /**
     * @return {@link Iterator} of cached collection at the moment of asking this iterator.
     * Regular changes in collection are not reflected at iterator's result collection.
     */
    override fun iterator(): Iterator<T> = items.iterator()

    /** The number of stored items, read as a property. */
    val size: Int get() = items.size
}
