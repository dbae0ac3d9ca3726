/*
 * Reads protocol messages on a dedicated thread and hands them to the event dispatcher's queue.
 * start launches the dispatcher before the read thread, and stop stops the dispatcher before
 * interrupting that thread. Reads from the loop and timed reads both go through methods
 * synchronized on this instance, so they never overlap.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;

public abstract class AsyncProtocol extends EventDispatcher {

    private static Logger logger = Logger.getLogger(AsyncProtocol.class.getName());
    private final Thread readThread;

    public AsyncProtocol(String name, Connection conn, Observer observer) {
        super(name, conn, observer);
        readThread = new ReadThread(this, name + " read thread");
        readThread.setPriority(Thread.NORM_PRIORITY + 3);
    }

    @Override
    public void start() throws IOException {
        super.start();
        readThread.start();
        logger.finer("Protocol initialized");
    }

    @Override
    public void stop() {
        super.stop();
        readThread.interrupt();
    }

    /**
     * Loops until the protocol is closed and leaves early when the wait returns a negative count.
     * I/O errors are reported and other throwables are logged, and neither ends the loop, so one
     * bad message does not stop reading.
     */
    void drainInput() {
        while (!isClosed()) {
            try {
                int available = awaitInput(0);
                if (available > 0) {
                    enqueue(readMessage2());
                } else if (available < 0) {
                    logger.fine("Waiting resulted in close");
                    break;
                }
            } catch (IOException x) {
                reportError(x);
            } catch (Throwable x) {
                logger.severe("Runtime exception: " + x);
                x.printStackTrace();
            }
        }
        logger.fine("Read thread terminates");
    }

    // Reads a message only if one is available
    private synchronized ByteMessage readMessage2() throws IOException {
        return isDataAvailable() ? readMessage() : null;
    }

    @Override
    final protected synchronized ByteMessage readWithTimeout(long timeoutMs) throws IOException {
        return super.readWithTimeout(timeoutMs);
    }

    abstract protected ByteMessage parse(ByteMessage msg) throws IOException;
}
