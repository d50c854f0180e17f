// Stand-in for the Play services OnCompleteListener, under the minified name the code uses (see k_2.kt).
package i.o.b.f.m

interface e_2<T> {
    fun onComplete(task: k_2<T>)
}
