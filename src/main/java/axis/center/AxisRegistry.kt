/*
 * Lazily builds one service instance per interface through a binder class found by name, caches it
 * in a process-wide map, and returns the cached instance on later lookups.
 */
package axis.center

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class AxisRegistry {

    companion object {

        private val registry = ConcurrentHashMap<Class<*>, Any?>()

        fun <T> load(clazz: Class<T>): T? {
            var t = registry[clazz]
            // Double-checked: the second read under the interface's Class monitor stops two
            // threads from building the same service.
            if (t == null) synchronized(clazz) {
                t = registry[clazz]
                if (t == null) {
                    try {
                        // the service is built by the class named "<interface>$$AxisBinder"
                        var cls = Class.forName(clazz.canonicalName + "${'$'}${'$'}AxisBinder")
                        t = (cls.newInstance() as? AxisBuilder<T>)?.buildAxisPoint(clazz)
                        (t as? AxisInitializer)?.init()
                        // If the binder is not an AxisBuilder or returns null, t!! throws, nothing
                        // is cached, the caller gets null, and the next load tries again.
                        registry[clazz] = t!!
                    } catch (e: Exception) {
                        Log.e("AxisCenter", "newInstance Axis Service fail, $e")
                        return null
                    }
                }
            }
            return t as T?
        }
    }


}
