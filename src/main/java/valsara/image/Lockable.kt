package valsara.image

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Base of the copy-on-write collections: one read/write lock per instance. Mutations take the
 * write lock (reentrant, so a mutation may call another); lock()/unlock() hold the read lock
 * around a consistent read of several values.
 */
open class Lockable {
    private val rwLock = ReentrantReadWriteLock()

    /** Runs block while holding the write lock and returns its result. */
    fun <R> lock(block: () -> R): R {
        // Unlike lock(), which takes the read lock, this runs block under the write lock.
        lockWrite()
        try {
            return block()
        } finally {
            unlockWrite()
        }
    }

    fun lockWrite() = rwLock.writeLock().lock()

    fun unlockWrite() = rwLock.writeLock().unlock()

    /**
     * Do not call lockWrite while holding this lock. ReentrantReadWriteLock cannot upgrade, and
     * the thread would block forever.
     */
    fun lock() = rwLock.readLock().lock()

    fun unlock() = rwLock.readLock().unlock()
}
