package nl.gallafen.communication.serial.network;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Writing packet data (byte array) over a network connection.
 *
 * This will handle the sending of packets in a separate thread.
 */
public final class PacketWriter {
    private final OutputStream output;
    private final Queue queue;
    private final Thread thread;
    private final Closeable closeable;
    private volatile boolean stopped;

    /**
     * Create new packet writer with given output stream. Do not forget to start the write thread.
     *
     * @param stream where the packets are send to
     * @param closeable to close the connection if writing fails
     */
    public PacketWriter(OutputStream stream, Closeable closeable) {
        this(stream, 4096, closeable);
    }

    /**
     * Create new packet writer with given packet buffer, and output stream. Do not forget to start the write thread.
     *
     * @param stream where the packets are send to
     * @param bufferSize size of the buffer used for writing packets
     * @param closeable to close the connection if writing fails
     */
    public PacketWriter(OutputStream stream, int bufferSize, Closeable closeable) {
        output = new BufferedOutputStream(stream, bufferSize);
        queue = CircularArrayDeque.withCapacity(16);
        thread = Threads.create("Serial packet writer", Priority.HIGH, this::writeFromQueue);
        this.closeable = closeable;
    }

    public void start() {
        thread.start();
    }

    public boolean isStopped() {
        return stopped;
    }
    public void stop() {
        stopped = true;
        thread.interrupt();
        queue.clear();
    }

    /**
     * Add new message to the message queue that will be send out the network.
     *
     * @param message to send
     */
    public synchronized void enqueue(Message message) {
        if (!isStopped()) {
            queue.add(message);
            notifyAll();
        }
    }

    /**
     * Wait for the next message to send. If already stopped, return {@code null}.
     *
     * @return next message to send, or {@code null} if stopped
     */
    private synchronized Message takeMessage() {
        while (!isStopped()) {
            Message message = (Message) queue.poll();
            if (message != null) {
                return message;
            }
            try {
                wait(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /**
     * Get messages from the queue one by one and write the messages to the output stream until stopped.
     */
    private void writeFromQueue() {
        while (!isStopped()) {
            Message message = takeMessage();
            if (message != null) {
                writeMessage(message);
            }
        }
    }

    /**
     * Write the message to the output stream.
     *
     * The message is written with the length encoded in the first 4 bytes,
     * after this the actual message buffer is written.
     *
     * @param message to write
     */
    void writeMessage(Message message) {
        try {
            int length = message.getSize();
            // first write message header with data length
            output.write(length >>> 24);
            output.write(length >>> 16);
            output.write(length >>> 8);
            output.write(length);
            // write the message bytes
            message.write(output);
            output.flush();
        } catch (IOException e) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
