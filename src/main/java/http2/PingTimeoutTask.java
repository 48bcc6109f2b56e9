/*
 * Watchdog for a stream. When it times out, the stream is cancelled and a ping is queued on the
 * connection's writer to check the connection, unless an earlier ping is still waiting for its
 * pong. throwIfTimedOut turns an expired watchdog into a SocketTimeoutException.
 */
package http2;

import java.net.SocketTimeoutException;

import com.renravik.quickpay.service.StringHelper;

import kotlin.Unit;
import tasks.TaskScheduler;
import timeout.WatchdogTimeout;

public final class PingTimeoutTask extends WatchdogTimeout {
    public final MultiplexedStream stream;

    public PingTimeoutTask(MultiplexedStream stream) {
        this.stream = stream;
    }

    @Override // timeout.WatchdogTimeout
    public final void onTimedOut() {
        this.stream.closeWithError(StreamErrorCode.CANCEL);
        MultiplexedConnection connection = this.stream.connection;
        synchronized (connection) {
            long pongsReceived = connection.pongsReceived;
            long pingsSent = connection.pingsSent;
            // Fewer pongs than pings means a ping is still outstanding, so no second one is sent.
            // Otherwise the ping count and a pong deadline one second ahead are recorded under the
            // connection lock before the ping is scheduled.
            if (pongsReceived < pingsSent) {
                return;
            }
            connection.pingsSent = pingsSent + 1;
            connection.pongDeadlineNanos = System.nanoTime() + 1000000000;
            Unit unit = Unit.INSTANCE;
        }
        TaskScheduler writerQueue = connection.writerQueue;
        String taskName = StringHelper.build(new StringBuilder(), connection.connectionName, " ping");
        // The ping is scheduled only after the lock is released, and it runs with no delay.
        writerQueue.schedule(new ConnectionTask(0, taskName, connection), 0L);
    }

    public final void throwIfTimedOut() {
        try {
            if (exit()) {
                throw new SocketTimeoutException("timeout");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
