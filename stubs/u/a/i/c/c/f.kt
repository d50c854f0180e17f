// Stand-in for klog's file settings, under the minified name the code calls: c() is how many log files are kept.
package u.a.i.c.c

object f {
    @JvmStatic
    fun c(): Int = 5
}
