/*
 * Lazily creates and caches one instance per class through its no-argument constructor, keyed by
 * class in a concurrent map. Cached instances come from a lock-free read, and a second lookup
 * inside a lock on the class object stops two threads from creating duplicates.
 */
package app.component

import android.util.Log

import java.util.concurrent.ConcurrentHashMap

object ComponentService {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T> getService(serviceClz: Class<T>): T? {
        var service: T? = services[serviceClz] as? T?
        if (service != null) {
            return service
        }
        synchronized(serviceClz) {
            return try {
                service = services[serviceClz] as? T?
                if (service == null) {
                    service = serviceClz.newInstance()
                    services[serviceClz] = service as Any
                }
                service
            } catch (e: Exception) {
                Log.e("ComponentService", "Class:${serviceClz.simpleName} is null")
                // If newInstance throws, service is still null here, so the caller gets null and
                // nothing is cached.
                service
            }
        }
    }

}
