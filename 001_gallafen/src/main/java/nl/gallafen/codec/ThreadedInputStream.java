package nl.gallafen.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Sleeper;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * A buffering InputStream that runs a dedicated thread to read data as soon as it is available,
 * buffers it to a byte array. Read calls are depending on whether data can be returned from
 * this buffer.
 * <p>Override {@link ThreadedInputStream#readChunk(byte[])} for reading new bytes and
 * {@link #prepare()} (otherwise this is a no-op) for initialization purposes.
 */
public abstract class ThreadedInputStream extends InputStream implements Source {

    private static final Logger logger = Logger.getLogger(ThreadedInputStream.class.getName());
    private static final byte LINE_FEED = 10; // line feed;
    private static final byte CARRIAGE_RETURN = 13;
    private static final byte NUL_BYTE = 0; // 0;

    /* text lines in the buffer are ended by a line feed or carriage return, optionally followed
     * by the other one; readLine ends a line with a null byte
     */
    private final Thread thread;
    private final int bufferSize;
    private final AtomicBoolean closed = new AtomicBoolean(); // starts false
    private AtomicReference pendingError = new AtomicReference();
    private byte[] buffer;
    private int readPos;
    private int writePos;
    private int markPos = -1;
    private int markLimit;

    /**
     * A new Threaded InputStream.
     * @param bufferSize maximum chunk size to read at once
     * @param bufferCapacity initial capacity of local data buffer
     * @param threadName user readable name
     */
    protected ThreadedInputStream(int bufferSize, int bufferCapacity, String threadName) {
        this(bufferSize, bufferCapacity, threadName, Priority.MAX);
    }

    protected ThreadedInputStream(int bufferSize, int bufferCapacity, String threadName, Priority priority) {
        this.buffer = new byte[bufferCapacity];
        this.bufferSize = bufferSize;
        this.thread = Threads.create(threadName, priority, this::run);
        this.thread.setDaemon(true);
    }

    public void start() {
        thread.start();
    }


    /**
     * Initializes the reading of the underlying channel.
     */
    final void runReader() {
        try {
            prepare();
        } catch (IOException e) {
            pendingError.set(e);
            closeQuietly();
        }
    }

    protected void prepare() throws IOException {
        // do nothing
    }


    /**
     * Fill the given chunk and return its length
     * @param chunk byte array to fill
     * @return chunk length filled, 0 if none is available, negative at end of stream
     */
    @SuppressWarnings("RedundantThrows")
    protected abstract int readChunk(byte[] chunk) throws IOException;


    private void run() {
        runReader();
        readLoop(bufferSize);
    }

    private void readLoop(int maxChunkSize) {
        byte[] chunk = new byte[maxChunkSize];
        int len;
        while (!isClosed()) {
            try {
                len = readChunk(chunk);
                if (len > 0) {
                    appendData(chunk, 0, len);
                } else if (len == 0) {
                    Sleeper.sleepMillis(1L);
                } else if (len < 0) { // end of stream
                    pendingError.set(new EOFException());
                    closeQuietly();
                    break;
                }
            } catch (IOException e) {
                pendingError.set(e);
                closeQuietly();
                break;
            } catch (Throwable e) {
                pendingError.set(new IOException(e));
                closeQuietly();
                e.printStackTrace();
                break;
            }
        }
        logTermination();
    }


    public final boolean isClosed() {
        return closed.get();
    }

    /** Closes this stream but ignores (prints) any IO error. */
    protected final void closeQuietly() {
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check for pending error and rethrow or return true if stream is closed.
     * Note: Effectively resets the pendingError to null if set.
     * @return true if stream is closed
     */
    private boolean checkError() {
        try {
            IOException t = (IOException) pendingError.getAndSet(null);
            if (t != null) throw t;
            return isClosed();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Closes this stream and interrupts the reader thread. Bytes already in the buffer remain
     * readable.
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public void close() throws IOException {
        if (closed.compareAndSet(false, true)) {
            thread.interrupt();
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /** Logs the termination of the reader thread. */
    protected final void logTermination() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config(thread.getName() + " thread terminates.");
        }
    }

    /**
     * Returns the number of bytes available in the buffer, without blocking.
     * @return number of bytes available in the buffer
     */
    public final synchronized int available() {
        return writePos - readPos;
    }

    /** Calls {@link #waitForData} with a <em>fixed</em> timeout of {@code 1000} milli seconds. */
    private int awaitData() {
        return waitForData(1000L);
    }

    /**
     * Returns the timed byte read.
     * @param timeout maximum time to wait for data in millis
     * @return next byte read as an int 0 and 255 or -1 if none could read within given timeout
     */
    public final synchronized int readTimed(int timeout) {
        if (waitForData(timeout) <= 0) {
            return -1;
        }
        return buffer[readPos++] & 0xFF; // can not be < 0
    }

    /**
     * Returns the next byte in the buffer; waits up to one second if none is available and
     * returns -1 if none arrives or the stream is closed.
     */
    @Override
    public final synchronized int read() {
        if (awaitData() <= 0) {
            return -1;
        }
        return buffer[readPos++] & 0xFF; // can not be < 0
    }

    /**
     * Reads the chunk of currently available bytes; waits up to one second if none is available.
     */
    @Override
    public final synchronized int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        int avail = awaitData();
        if (avail <= 0) {
            return -1; // EOF
        }
        len = (len < avail) ? len : avail;
        System.arraycopy(buffer, readPos, b, off, len);
        readPos += len;
        return len;
    }

    @Override
    public final synchronized int readLine(byte[] b, int startPos, int maxLen) {
        if (maxLen == 0) {
            return 0;
        }
        int avail = awaitData();
        if (avail <= 0) {
            return -1; // EOF
        }
        int lineLen = 0;
        maxLen = (maxLen < avail) ? maxLen : avail;
        for (int i = 0; i < maxLen; i++) {
            byte currByte = buffer[readPos++];
            if (currByte == LINE_FEED) {
                if (i+1 < avail && buffer[readPos] == CARRIAGE_RETURN) {
                    readPos += 1;
                }
                b[startPos+lineLen] = NUL_BYTE;
                lineLen++;
                break;
            }
            if (currByte == CARRIAGE_RETURN) {
                if (i+1 < avail && buffer[readPos] == LINE_FEED) {
                    readPos += 1;
                }
                b[startPos+lineLen] = NUL_BYTE;
                lineLen++;
                break;
            }
            b[startPos+lineLen] = currByte;
            lineLen++;
        }
        return lineLen;
    }

    @Override
    public final synchronized long skip(long n) {
        int available = awaitData();
        if (available <= 0) {
            return 0L; // EOF
        }
        int nrOfSkippedBytes = (int) Math.max(0L, Math.min(available, n));
        readPos += nrOfSkippedBytes;
        return nrOfSkippedBytes;
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        if (!isClosed()) { // Mark/reset is a no-op on closed input stream
            markPos = readPos;
            markLimit = readlimit;
        }
    }

    @Override
    public synchronized void reset() {
        try {
            if (markPos < 0) { // IOException is standard when no mark is set
                throw new IOException("Stream not marked or invalidated");
            }
            if (readPos - markPos > markLimit) { // mark exceeded its readlimit
                throw new IOException("Stream invalidated");
            }
            readPos = markPos;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Blocks until there is data within the limit of the given timeout, or the stream is closed
     * or the read call is interrupted.
     * @param timeout maximum time to wait in millis
     * @return number of available bytes in the buffer
     */
    public synchronized int waitForData(long timeout) {
        final int available = available();
        if (available > 0) {
            return available;
        }
        return waitOnce(timeout);
    }

    /**
     * When data may be available within the limit of the given time, block until it becomes (or
     * is already) available.
     * @param timeout time when to stop waiting for data
     * @return number of available bytes in the buffer
     */
    public synchronized int waitUntil(long timeout) {
        int available = available();
        while (available == 0) {
            long now = System.currentTimeMillis();
            if (timeout - now <= 0) {
                return available;
            }
            if (waitOnce(timeout - now) < 0) {
                return available();
            }
            available = available();
        }
        return available;
    }

    private synchronized int waitOnce(long timeout) {
        if (checkError()) { // uses and resets any pending error
            return -1;
        }
        try {
            wait(timeout); // waits once
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1; // don't wait for more, simply return and let next read call fail properly
        }
        return available();
    }

    /**
     * Appends the given bytes to this buffer.
     * @param bytes byte array
     * @param offset start pos
     * @param len length
     */
    protected final synchronized void appendData(byte[] bytes, int offset, int len) {
        if (len == 0) {
            return;
        }
        boolean isMarked = markPos >= 0;
        if (isMarked && readPos - markPos > markLimit) {
            // invalidate mark if exceeding readlimit
            markPos = -1;
            isMarked = false;
        }
        int startPos = isMarked ? markPos : readPos;
        int readableSize = writePos - startPos;
        if (readableSize == 0) { // reset positions to preserve buffer capacity
            readPos = 0;
            writePos = 0;
            startPos = 0;
            if (isMarked) {
                markPos = 0;
            }
        }
        final int extraCapacity = buffer.length - writePos;
        if (extraCapacity < len) { // enlarge buffer or realign
            final int extraCapacityAfterRealign = extraCapacity + startPos; // freed space in buffer
            if (extraCapacityAfterRealign < len) { // not enough space available even after realign
                final int newCapacity = Math.max(buffer.length * 2, buffer.length + len);
                final byte[] newBuffer = new byte[newCapacity];
                System.arraycopy(buffer, startPos, newBuffer, 0, readableSize);
                buffer = newBuffer;
                logger.config("Buffer enlarged to "+newCapacity+" bytes");
            } else { // sufficient space available after a realign
                System.arraycopy(buffer, startPos, buffer, 0, readableSize);
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Buffer of "+readableSize+" bytes shifted");
                }
            }
            writePos = readableSize;
            if (isMarked) { // adjust positions to buffer capacity after realign
                readPos = readPos - markPos;
                markPos = 0;
            } else {
                readPos = 0;
            }
        }
        System.arraycopy(bytes, offset, buffer, writePos, len); // append the new data at end
        writePos += len;
        notifyAll();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
