/*
 * Severity levels ordered by value; AudioLogger compares these numbers to filter messages.
 */
package unnamed

enum class LogLevel(val value: Int) {
    INFO(0), ERROR(1), NONE(2);
}
