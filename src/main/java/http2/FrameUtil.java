/*
 * Computes an HTTP/2 frame's data length after padding. Flag 8 (PADDED) removes the pad-length
 * byte, so a length of 10 with padding 3 gives 6, and padding larger than the remaining length
 * throws.
 */
package http2;

import java.io.IOException;

public abstract class FrameUtil {
    public static int dataLength(int length, int flags, int padding) throws IOException {
        if ((flags & 8) != 0) {
            length--;
        }
        if (padding <= length) {
            return length - padding;
        }
        throw new IOException("PROTOCOL_ERROR padding " + padding + " > remaining length " + length);
    }
}
