/*
 * Looks up services by interface: create and getService both delegate to AxisRegistry.load and
 * yield null when no service can be built.
 */
package axis.center

class AxisCenter {

    companion object Factory {
        val factory: Factory get() = this

        fun <T> create(serviceInterface: Class<T>): T? = getService(serviceInterface)

        fun <T> getService(serviceInterface: Class<T>): T? {
            return AxisRegistry.load(serviceInterface)
        }
    }
}
