package collect.arrays

/**
 * Returns an array sized to what the iterator actually yields, which may differ from the size read
 * first.
 */
fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY

    val it = this.iterator()
    // The collection may have shrunk since its size was read.
    if (!it.hasNext()) return EMPTY

    var newArray = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        newArray[index++] = it.next()
        if (index >= newArray.size) {
            // All used
            if (!it.hasNext()) return newArray

            // The collection grew: enlarge the array and keep filling it
            newArray = newArray.copyOf(newCapacity(index))
        } else if (!it.hasNext()) {
            // Shrink array to the elements used
            return newArray.copyOf(index)
        }
    }
}

/** Grows [currentSize] by about 3/2, capped at [MAX_SIZE]. */
internal fun Collection<*>.newCapacity(currentSize: Int): Int {
    // Grows by half, rounding up: 10 gives 15, 1 gives 2. The product can overflow near the top of
    // the range, which the next check catches.
    var newSize = (currentSize * 3 + 1) ushr 1
    if (newSize <= currentSize) {
        // Already at the cap, so no larger array can be made.
        if (currentSize >= MAX_SIZE) throw OutOfMemoryError()
        newSize = MAX_SIZE
    }
    return newSize
}

@Suppress("UNCHECKED_CAST")
fun <T> Collection<*>.toArray(array: Array<T>?): Array<T> {
    // A null array is rejected before the collection is touched.
    if (array == null) throw NullPointerException()
    val size = size
    // An empty collection still returns the caller's array, with its first slot nulled when it has
    // one.
    if (size == 0) {
        // Mark the end of the (empty) content.
        if (array.size > 0) array[0] = null as T
        return array
    }

    val it = this.iterator()
    // The collection may have shrunk since its size was read.
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null as T
        return array
    }

    // Reuse the given array if it is large enough, else allocate one of the same component type.
    var nArray: Array<T> = if (size <= array.size) {
        array
    } else {
        // A larger array keeps the runtime component type of the argument, so the cast to Array<T>
        // holds for callers.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    }

    var index = 0
    while (true) {
        nArray[index++] = it.next() as T
        if (index >= nArray.size) {
            // Return, used everything for source, and filled container.
            if (!it.hasNext()) return nArray

            // The collection grew: enlarge the array and keep filling it
            nArray = (nArray as Array<Any?>).copyOf(newCapacity(index)) as Array<T>
        } else if (!it.hasNext()) {
            // Only the caller's own array gets a null marker after the last element; a freshly
            // allocated one is trimmed instead.
            if (nArray === array) {
                // Mark the end of the content in the caller's array.
                array[index] = null as T
                return array
            }
            // Shrink array to the elements used
            return (nArray as Array<Any?>).copyOf(index) as Array<T>
        }
    }
}

/**
 * An empty array to be used by internal functions.
 */
private val EMPTY = arrayOf<Any?>()

private const val MAX_SIZE = Int.MAX_VALUE - 2
