/*
 * Timeout whose setters return the same instance without storing anything and whose deadline check
 * never throws.
 */
package io.bytes

import java.util.concurrent.TimeUnit

/** A timeout that never times out. */
internal class NullTimeout : Timeout() {
    override fun timeout(timeout: Long, unit: TimeUnit): Timeout {
        return this
    }

    override fun deadlineNanoTime(deadlineNanoTime: Long): Timeout {
        return this
    }

    override fun throwIfReached() {
    }
}
