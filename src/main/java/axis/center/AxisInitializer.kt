/*
 * AxisRegistry calls init() on a newly built service that implements this before caching it.
 */
package axis.center

interface AxisInitializer {
    fun init()
}
