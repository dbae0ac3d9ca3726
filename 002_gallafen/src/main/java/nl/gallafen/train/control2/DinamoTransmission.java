/*
 * Runs a dedicated thread that repeatedly exchanges one request message with the Dinamo hardware
 * and forwards every non-empty response through transmit. Callers hand data to that thread through
 * a SynchronousQueue; when nothing is queued, the loop still sends an exchange with no data. The
 * exchange method shares its monitor with the hold, timeout, pending and toggle state: it resends
 * the request every 200 ms until a reply arrives or the inherited timeout expires. The reply's
 * hold and fault bits, together with the timeout flag, decide whether the next loop pass may take
 * new data.
 */
package nl.gallafen.train.control2;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractTransmission;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.dinamo.Message;
import nl.gallafen.train.dinamo.MessageReader;
import nl.gallafen.train.export.ExportItem;
import nl.gallafen.train.export.ExportSink;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Maintains interface to Dinamo.
 */
public final class DinamoTransmission extends AbstractTransmission {
    private static final Logger LOG = Logger.getLogger(DinamoTransmission.class.getName());

    /**
     * Has no capacity, so send blocks its caller until the transmission thread actually polls the
     * buffer.
     */
    private final BlockingQueue queue = new SynchronousQueue();
    private final Thread transmissionThread;
    private final int interval;

    private boolean toggle;
    private boolean hold;
    private boolean fault;
    private boolean timedOut;
    private boolean pending;

    public DinamoTransmission(Connection connection, IoErrorCallback errorHandler, ExportSink exportTarget, int interval) {
        super("Dinamo", connection, errorHandler, exportTarget, new MessageReader(connection.getInputStream()));
        // The thread is only created here; onStart starts it.
        this.transmissionThread = Threads.create("Transmission", Priority.HIGH, this::transmissionLoop);
        // Caps the idle wait at 100 ms, for example 250 becomes 100, while smaller values are
        // kept.
        this.interval = Math.min(interval, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
        transmissionThread.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Wakes the thread out of a blocking poll or sleep so it can see the stopped state and
        // leave its loop.
        transmissionThread.interrupt();
    }

    /**
     * Both flags are written inside exchange under the same monitor, so reading them here is
     * synchronized too.
     */
    private synchronized boolean isHeld() {
        return hold | timedOut;
    }

    /**
     * After a non-empty response the loop polls without waiting, so a busy line runs back to back.
     * After an empty or missing response it waits up to detectionTime for data. While held it
     * sleeps instead and sends no data.
     */
    private void transmissionLoop() {
        int detectionTime = interval;
        boolean responded = false;
        while (!isStopped()) {
            int[] data = null;
            if (responded) {
                if (!isHeld()) {
                    // Non-blocking, so it returns null at once when no sender is waiting, and the
                    // exchange below then goes out without data.
                    data = (int[])queue.poll();
                }
            } else {
                try {
                    if (isHeld()) {
                        Thread.sleep(detectionTime);
                    } else {
                        data = (int[])queue.poll(detectionTime, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException ie) {
                    LOG.warning("Poll request interrupted");
                    // Restores the interrupt flag that the exception cleared; the loop itself ends
                    // only through isStopped.
                    Thread.currentThread().interrupt();
                }
            }
            try {
                // Runs even when data is null, so the device is polled every pass.
                Message response = exchange(data);
                responded = response != null && response.getLength() > 0;
                if (responded) {
                    transmit(response);
                }
            } catch (IOException ioe) {
                handleError(ioe);
            } catch (Throwable t) {
                LOG.severe ("Runtime exception: " + t);
                t.printStackTrace();
            }
        }
        LOG.fine("Dinamo transmission thread terminates");
    }

    @Override
    protected boolean accepts(ExportItem packet) {
        return accept((Message) packet);
    }

    /**
     * Accepts every message; accepts casts each export item to Message before it calls this.
     */
    protected boolean accept(Message message) {
        return true;
    }

    /**
     * Blocks until the transmission thread takes the buffer. If interrupted, the buffer is dropped
     * and the interrupt flag is set again.
     */
    public void send(int... buffer) {
        try {
            queue.put(buffer);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    public void reset() {
        // Clears pending before queueing, so the request for this buffer is no longer built with
        // the hold bit set.
        clearPending();
        send(1, 0);
    }

    /**
     * Waits for any exchange in progress to finish, because both methods use this object's
     * monitor.
     */
    public synchronized void markPending() {
        pending = true;
    }

    private synchronized void clearPending() {
        pending = false;
    }

    private synchronized Message exchange(int[] data) throws IOException {
        // Signals hold to the device while a caller has marked pending or while the last exchange
        // ran out of time.
        boolean onHold = pending | timedOut;
        Message request = Message.create(toggle, onHold, false, data);
        boolean debug = request.getLength() > 0;
        writeMessage(request);
        if (debug && LOG.isLoggable(Level.FINEST)) {
            LOG.finest("Request: " + request);
        }
        long now = System.currentTimeMillis();
        // Each attempt waits at most 200 ms, and retries stop once the overall deadline passes.
        // With a 1000 ms timeout, that is about five sends in all.
        long totalTimeout = now + timeout;
        long localTimeout = now + 200L;
        Message response;
        for (response = (Message)receive(localTimeout);
             response == null && !isStopped();
              response = (Message)receive(localTimeout)) {
            // no response (loss in message or response)
            if (System.currentTimeMillis() < totalTimeout) {
                writeMessage(request);
                now = System.currentTimeMillis();
                localTimeout = now + 200L;
                if (debug && LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Resending request: " + request);
                }
            } else {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning("Total timeout on request  " + request);
                }
                // Keeps isHeld true, so no new data is taken until some later exchange gets a
                // valid response.
                timedOut = true;
                break;
            }
        }

        // Flips after every exchange, whether it succeeded or failed, so each request carries the
        // opposite toggle bit from the one before.
        toggle = !toggle;
        // Hold and fault are only updated from a valid response; after a timeout they keep their
        // last values.
        if (response != null && !response.isInvalid()) {
            if (timedOut) {
                timedOut = false;
                LOG.config("Response again");
            }
            boolean newHold = response.isHold();
            if (hold != newHold) {
                hold = newHold;
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Hold=" + newHold);
                }
            }
            boolean newFault = response.isFault();
            if (fault != newFault) {
                fault = newFault;
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Fault=" + newFault);
                }
            }
        }
        return response;
    }
}
