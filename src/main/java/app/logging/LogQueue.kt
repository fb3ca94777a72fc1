/*
 * A bounded first-in, first-out queue of log entries that makes room for a new entry by dropping
 * the oldest ones.
 */
package app.logging

import java.util.concurrent.LinkedBlockingQueue

internal class LogQueue(maxCapacity: Int) {

    internal val entries = LinkedBlockingQueue<LogEntry>(maxCapacity)

    fun push(entry: LogEntry): Boolean {
        while (!entries.offer(entry)) {
            entries.remove()
        }

        return true
    }
}
