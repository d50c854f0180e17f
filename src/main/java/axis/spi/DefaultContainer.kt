/*
 * Implements the Container interface and adds no members of its own.
 */
package axis.spi

import java.util.ArrayList

class DefaultContainer : Container {
    init {
        ArrayList<Any>()
    }
}
