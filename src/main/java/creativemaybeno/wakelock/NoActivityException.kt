/*
 * Exception type whose fixed message says wakelock needs a foreground activity.
 */
package creativemaybeno.wakelock

class NoActivityException : Exception("wakelock requires a foreground activity")
