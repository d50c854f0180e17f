// Stand-in for the Play services Task type, under the minified name the code uses: b() adds a completion
// listener (run at once when the task is already complete), n() tells whether it succeeded. Tasks here only
// complete successfully.
package i.o.b.f.m

class k_2<T> {
    private val listeners = ArrayList<e_2<T>>()
    private var complete = false

    fun n(): Boolean = complete

    fun b(listener: e_2<T>): k_2<T> {
        if (complete) listener.onComplete(this) else listeners.add(listener)
        return this
    }

    fun complete() {
        complete = true
        listeners.forEach { it.onComplete(this) }
        listeners.clear()
    }
}
