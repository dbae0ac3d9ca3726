package nl.gallafen.communication.serial.network;

/**
 * Buffered data used for receiving and delay-sending data.
 */
public final class RingBuffer {
    private byte[] buffer;
    private int readPos;
    private int writePos;
    private volatile boolean closed;

    /**
     * Create a new buffer with the given size.
     *
     * @param size initial size of the buffer
     */
    public RingBuffer(int size) {
        buffer = new byte[size];
        readPos = 0;
        writePos = 0;
    }

    /**
     * Check if this buffer is already closed.
     *
     * @return {@code true} if the buffer is closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Get the number of data bytes that are available for reading.
     *
     * @return available data bytes
     */
    public synchronized int available() {
        return writePos - readPos;
    }

    /**
     * Make sure the available buffer capacity is at least {@code n} bytes.
     *
     * @param n minimum number of bytes that should fit behind the written data
     */
    private synchronized void ensureCapacity(int n) {
        int length = buffer.length;
        int capacity = length - writePos;
        if (capacity >= n) {
            return;
        }
        int r = readPos;
        if (r > 0 && r + capacity >= n) {
            // adjust positions
            System.arraycopy(buffer, r, buffer, 0, writePos - r);
            readPos = 0;
            writePos -= r;
        } else {
            // create new buffer with at least double the size
            int available = writePos - readPos;
            byte[] newBuffer = new byte[Math.max(2 * length, available + n)];
            System.arraycopy(buffer, readPos, newBuffer, 0, available);
            buffer = newBuffer;
            readPos = 0;
            writePos = available;
        }
    }

    /**
     * Write bytes to the buffer from this message.
     *
     * @param message containing the data to write
     */
    public synchronized void writeMessage(Message message) {
        if (isClosed()) {
            return;
        }
        int length = message.getDataLength();
        ensureCapacity(length);
        message.copyTo(0, buffer, writePos, length);
        writePos += length;
        notifyAll();
    }

    /**
     * Write bytes to the buffer.
     *
     * @param array  with the data to write
     * @param offset start position in array to copy data from
     * @param length number of bytes to copy
     */
    public synchronized void writeBytes(byte[] array, int offset, int length) {
        if (isClosed()) {
            return;
        }
        ensureCapacity(length);
        System.arraycopy(array, offset, buffer, writePos, length);
        writePos += length;
        notifyAll();
    }

    /**
     * Read bytes from the buffer into the array.
     *
     * If at this moment no data is available, wait until that is not the case.
     *
     * @param array  to write data to
     * @param offset start position in {@code array} to write to
     * @param length number of bytes to read
     * @return number of bytes that were read, maybe less than {@code length}, or {@code -1} if closed or interrupted.
     */
    public synchronized int readBytes(byte[] array, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        while (!isClosed()) {
            int available = available();
            if (available > 0) {
                length = Math.min(available, length);
                int rp = readPos;
                System.arraycopy(buffer, rp, array, offset, length);
                rp += length;
                if (rp == writePos) {
                    readPos = writePos = 0;
                } else {
                    readPos = rp;
                }
                return length;
            }
            try {
                wait(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Take the accumulated data to send it in a message.
     *
     * @return new message with the data accumulated in this buffer
     */
    public synchronized Message takeMessage(MessageType type, int port) {
        int length = writePos - readPos;
        Message message = Message.createFromBytes(type, port, buffer, readPos, length);
        readPos = writePos = 0;
        return message;
    }

    /**
     * Close the buffer, free-up all requested but unread data bytes.
     */
    public void close() {
        closed = true;
        synchronized (this) {
            readPos = writePos = 0;
            notifyAll();
        }
    }
}
