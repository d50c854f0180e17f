/*
 * Builds an instance of T for the requested class when AxisRegistry asks for one.
 */
package axis.center

interface AxisBuilder<T> {
    fun buildAxisPoint(clazz: Class<T>): T
}
