/*
 * A queue task that writes one window update granting increment bytes of flow-control credit to
 * streamId. A write failure fails the connection, and execute returns -1L.
 */
package http2;

import java.io.IOException;

import tasks.QueueTask;

public final class WindowUpdateTask extends QueueTask {
    public final MultiplexedConnection connection;
    public final long increment;
    public final int streamId;

    public WindowUpdateTask(String name, MultiplexedConnection connection, int streamId, long increment) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override // tasks.QueueTask
    public final long execute() {
        MultiplexedConnection connection = this.connection;
        try {
            connection.writer.writeWindowUpdate(this.streamId, this.increment);
        } catch (IOException e) {
            connection.failConnection(e);
        }
        return -1L;
    }
}
