/*
 * Queues incoming byte messages and hands them to processMessage on a dedicated event thread, one
 * at a time and in arrival order. start first discards stale bytes on the input and then starts
 * that thread, which runs runLoop until isClosed reports true or the thread is interrupted. stop
 * runs the superclass stop and then interrupts the thread. Messages reach the queue only through
 * enqueue, which drops any message that hasData rejects.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;

public abstract class EventDispatcher extends MessageConnection {
    private static Logger           logger = Logger.getLogger(EventDispatcher.class.getName());

    /**
     * Shared between the threads that call enqueue and the event thread that takes from it; a
     * LinkedBlockingQueue without a capacity is effectively unbounded, so put does not wait for
     * space.
     */
    private final BlockingQueue       queue  = new LinkedBlockingQueue<ByteMessage >();
    private final Thread       thread;

    public EventDispatcher(String name, Connection connection, Observer ctx) {
        super(name, connection, ctx);

        thread = new EventThread(this, name + " event thread");
        thread.setPriority(8);
    }

    /**
     * Re-reads available after each batch because more bytes may arrive while reading, and stops
     * once nothing is available or at least 1024 bytes have been skipped, so a steady stream
     * cannot hold up start forever. Example: batches of 600 and then 500 bytes bring skip to 1100,
     * and the loop ends even if more bytes are waiting.
     */
    private void drainInput() {
        final int n = input.available();
        int skip = 0;
        int c = n;
        while (c > 0 && skip < (1024)) {
            skip += c;
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config("Clearing input stream with " + c + " bytes.");
            }

            for (int i = 0; i < c; i++) {
                input.read();
            }
            c = input.available();
        }

        if ((skip > 0) && logger.isLoggable(Level.CONFIG)) {
            logger.config("Read " + skip + " to clear input stream");
        }
    }

    public void start() throws IOException  {
        drainInput();
        thread.start();
    }

    @Override
    public void stop() {
        super.stop();
        thread.interrupt();
    }

    protected void enqueue(ByteMessage message) {
        if (hasData(message)) {
            try {
                queue.put(message);
            } catch (InterruptedException ie) {
                // Set the interrupt status back to true.
                Thread.currentThread().interrupt();
            }
        }
    }

    void runLoop() {
        // Throwables other than interruption are logged and the loop goes on, so one failing
        // message does not stop dispatching of the rest.
        while (!isClosed()) {
            try {
                ByteMessage  m = (ByteMessage ) queue.take();
                processMessage(m);
            } catch (InterruptedException e) {
                // Set the interrupt status back to true.
                thread.interrupt();
                // An interrupt, such as the one sent by stop, ends the loop even while isClosed is
                // still false.
                break;
            } catch (Throwable t) {
                logger.severe("Runtime exception: " + t);
                t.printStackTrace();
            }
        }
        logger.fine("Event thread terminates");
    }
}
