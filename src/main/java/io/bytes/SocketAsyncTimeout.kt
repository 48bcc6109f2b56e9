/*
 * Timeout that reacts to expiry by closing its socket, which makes any blocked read or write on it
 * fail. Close failures are logged at WARNING and not propagated.
 */
package io.bytes

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class SocketAsyncTimeout(
    private val socket: Socket
) : AsyncTimeout() {

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            if (!com.bumptech.glide.c_2.s(e)) throw e
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }

    /**
     * Wraps the given cause, if any, in a SocketTimeoutException with the message "timeout".
     */
    fun newTimeoutException(cause: IOException?): IOException = SocketTimeoutException("timeout")
        .apply { if (cause != null) initCause(cause) }
}
