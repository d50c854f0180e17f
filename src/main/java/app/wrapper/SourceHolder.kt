/*
 * Holds one nullable, mutable reference, set at construction or later.
 */
package app.wrapper

import n.b.h2

class SourceHolder() {
    @JvmField
    var source: h2? = null

    constructor(source: h2?) : this() {
        this.source = source
    }
}
