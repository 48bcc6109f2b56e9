/*
 * A queue task that writes one ping frame carrying the two payload ints on the connection's
 * writer. An IOException fails the whole connection instead of propagating, and execute returns
 * -1L on every run.
 */
package http2;

import java.io.IOException;

import tasks.QueueTask;

public final class PingTask extends QueueTask {
    public final MultiplexedConnection connection;
    public final int payload1;
    public final int payload2;

    public PingTask(String name, MultiplexedConnection connection, int payload1, int payload2) {
        super(name, true);
        this.connection = connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override // tasks.QueueTask
    public final long execute() {
        int payload1 = this.payload1;
        int payload2 = this.payload2;
        MultiplexedConnection connection = this.connection;
        connection.getClass();
        try {
            connection.writer.writePing(payload1, payload2, true);
        } catch (IOException e) {
            connection.failConnection(e);
        }
        return -1L;
    }
}
