package nl.gallafen.communication.serial.network;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Logger;

import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Reading data packets (byte array) from a network connection.
 *
 * Incoming data is received in a separate thread.
 */
public abstract class PacketReader {
    private static final Logger logger = Logger.getLogger(PacketReader.class.getName());
    private final InputStream input;
    private final byte[] header = new byte[4];
    private final Thread thread;
    private final Closeable closeable;
    private volatile boolean stopped;

    /**
     * Create new packet reader with given data input stream. Do not forget to start the read thread.
     *
     * @param inputStream where the packets come from
     * @param closeable to close the input stream if it has ended
     *
     * @see #start()
     * @see #stop()
     */
    public PacketReader(InputStream inputStream, Closeable closeable) {
        this(inputStream, 4096, closeable);
    }

    /**
     * Create new packet reader with given packet buffer, and input stream. Do not forget to start the read thread.
     *
     * @param inputStream where the packets come from
     * @param bufferSize size of the buffer used for reading packets
     * @param closeable to close the input stream if it has ended
     */
    public PacketReader(InputStream inputStream, int bufferSize, Closeable closeable) {
        input = new BufferedInputStream(inputStream, bufferSize);
        thread = Threads.create("Serial packet reader", Priority.HIGH, this::readLoop);
        this.closeable = closeable;
    }

    /**
     * Check if the reader thread has been stopped.
     *
     * @return {@code true} if the thread has been stopped
     */
    public final boolean isStopped() {
        return stopped;
    }

    /**
     * Signal to stop the extra thread, for instance because the connection is closed. This will not wait for
     * completion, so it will still be busy for some time.
     */
    public final void stop() {
        stopped = true;
        thread.interrupt();
    }

    /**
     * Start the reader thread
     */
    public final void start() {
        thread.start();
    }

    /**
     * Handle the incoming message.
     *
     * Override this to interpret the given message type and context.
     *
     * @param message message to handle
     */
    protected abstract void onMessage(Message message);

    /**
     * Reader thread, catching the {@link IOException} that is raised when stopping.
     */
    private void readLoop() {
        while (!isStopped()) {
            try {
                onMessage(readMessage());
            } catch (IOException e) {
                logger.warning("Stop reading messages");
                try {
                    closeable.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Read a new message from the input stream.
     *
     * First read (big-endian) message length from the first four bytes in the input.
     * Then, in one single block, read the entire message content.
     *
     * @return message read
     * @throws IOException on read error
     *
     */
    private Message readMessage() throws IOException {
        int n = header.length; // get the length header
        readFully(header, 0, n);
        int size = 0;
        for (int i = 0; i < n; ++i) {
            if (size > 0) {
                size <<= 8;
            }
            size |= (header[i] & 0xff);
        }
        if (size < 0) {
            throw new IOException("Invalid message length " + size);
        }
        byte[] bytes = readBytes(size);
        return new Message(bytes);
    }

    /**
     * Read the given number of bytes, growing the buffer as the data arrives.
     *
     * @param size number of bytes to read
     * @return the bytes that were read
     * @throws IOException at end of file before all bytes have been read
     */
    private byte[] readBytes(int size) throws IOException {
        byte[] bytes = new byte[Math.min(size, 4096)];
        int n = 0;
        while (n < size) {
            if (n == bytes.length) {
                bytes = Arrays.copyOf(bytes, (int) Math.min(size, 2L * n));
            }
            n += readFully(bytes, n, bytes.length - n);
        }
        return bytes;
    }

    /**
     * Read data until the given number of bytes have been read.
     *
     * @param buffer where the read data is written to
     * @param offset starting position in the buffer to write to
     * @param length number of bytes to read
     * @return number of bytes that were read
     * @throws IOException at end of file before all bytes have been read
     *
     * @see #readMessage()
     */
    private int readFully(byte[] buffer, int offset, int length) throws IOException {
        for (int n = 0; n < length; ) {
            int read = input.read(buffer, offset + n, length - n);
            if (read < 0) {
                throw new EOFException("Reader input ended");
            }
            n += read;
        }
        return length;
    }
}
