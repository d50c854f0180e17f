package u.a.k.text

/**
 * formatCompat formats the string with the arguments. The string is returned unchanged
 * when there are no arguments or formatting fails.
 */
fun String.formatCompat(vararg args: Any): String {
    var result: String = this
    try {
        // With no arguments the pattern is never parsed, so a stray % survives.
        if (args.isNotEmpty()) {
            // A bad pattern or mismatched arguments throws here, and the catch keeps the original
            // string.
            result = String.format(this, *args)
        }
    } catch ( e: Exception ) {
        // ignore
    }
    return result
}
