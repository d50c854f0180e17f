/*
 * Holds a timestamp and orders log files newest first, so sorting a list of them puts the latest
 * entry at index 0.
 */
package feedback.service

/**
 * 主要是给日志排序用
 */
class LogFile : Comparable<LogFile> {
    var timestamp : Long = 0

    /**
     * 比较时间戳，timestamp 越大，则应排在 集合的前面
     * @return (0, -1, 1)
     */
    override fun compareTo(other: LogFile): Int {
        val otherTimestamp = other.timestamp
        val ownTimestamp = timestamp

        // For example, with this.timestamp 5 and other.timestamp 3, the other is smaller, so the
        // result is -1 and this file sorts first.
        return when {
            otherTimestamp > ownTimestamp -> {
                1
            }

            otherTimestamp < ownTimestamp -> {
                -1
            }

            else -> {
                0
            }
        }
    }
}
