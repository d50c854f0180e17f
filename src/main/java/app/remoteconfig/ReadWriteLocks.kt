/*
 * Holds one private reentrant read-write lock in a process-wide object.
 */
package app.remoteconfig

import java.util.concurrent.locks.ReentrantReadWriteLock

internal object ReadWriteLocks {

    private val rwLock = ReentrantReadWriteLock()
}
