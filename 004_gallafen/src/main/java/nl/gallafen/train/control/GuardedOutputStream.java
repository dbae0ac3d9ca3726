/*
 * Passes bytes into a file stream until closed, after which each write throws EOFException.
 * Closing only sets the flag and leaves the file stream itself open.
 */
package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.io.FileStream;

final class GuardedOutputStream extends OutputStream {

    private final byte[] b = new byte[1];
    private final FileStream output;
    private volatile boolean closed;

    public GuardedOutputStream(FileStream output) {
        this.output = output;
    }

    public void write(int b) throws IOException {
        if (closed) throw new EOFException();
        this.b[0] = (byte) b;
        output.write(this.b, 0, 1);
    }

    public void write(byte[] bv, int i, int j) throws IOException {
        if (closed) throw new EOFException();
        output.write(bv, i, j);
    }

    public void close() {
        closed = true;
    }
}
