/*
 * Feeds the threaded buffered input from a file stream, so file reads happen on the buffer's own
 * thread and each read asks for at most one full chunk.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.io.FileStream;
import nl.gallafen.io.ThreadedBufferedInput;

final class AsyncFileInput extends ThreadedBufferedInput {

    private final FileStream file;

    public AsyncFileInput(FileStream file, int readBufSize, int initialBufSize) {
        super(readBufSize, initialBufSize, "Asynchronous File input stream");
        this.file = file;
    }

    protected int readChunk(byte[] chunk) throws IOException {
        return file.read(chunk, 0, chunk.length);
    }
}
