/*
 * Polls a serial link on a schedule. start schedules a PollTask that calls pollAndSend, which
 * takes at most one queued request, or sends an empty one when the peer signals hold or nothing is
 * queued. transact then writes the request and waits for the reply. send hands values to a
 * SynchronousQueue, so a sender blocks until a poll takes them. Replies update the hold and fault
 * flags and go to enqueue, and a toggle bit alternates on every transaction.
 */
package nl.gallafen.train.loconet;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.EventDispatcher;
import nl.gallafen.train.control.TaskScheduler;

public abstract class SerialConnection extends EventDispatcher {
    private static Logger logger = Logger.getLogger(SerialConnection.class.getName());
    /**
     * The shared empty payload for polls with nothing to send.
     */
    private static final int[] emptyRequest = new int[0];

    private final MessageReader reader;
    private final BlockingQueue queue;
    private final TaskScheduler timer;
    private final int pollLimit;
    private boolean toggle;
    private boolean hold;
    private boolean fault;
    private boolean requested;

    public SerialConnection(Connection serial, ConnectionListener listener, int pollLimit) {
        super("Dinamo", serial, listener);
        this.reader = new MessageReader(serial.getInputStream());
        // The queue has no capacity: put blocks until pollAndSend polls, and poll returns null
        // when no sender is waiting.
        this.queue = new SynchronousQueue();
        this.timer = new TaskScheduler("Transmission timer", 8);
        // Values above 100 are capped at 100; smaller values pass through unchanged.
        this.pollLimit = Math.min(pollLimit, 100);
    }

    @Override
    public void start() throws IOException {
        super.start();
        this.timer.schedule(this.pollLimit, new PollTask(this));
    }

    @Override
    public void stop() {
        // The reverse of start: the timer is shut down before the parent stops.
        this.timer.shutdown(this.pollLimit);
        super.stop();
    }

    public synchronized boolean isHold() {
        return this.hold;
    }

    void pollAndSend() {
        if(!this.isClosed()) {
            // While the hold flag is set only empty requests are sent
            int[] request = this.isHold()?null:(int[])this.queue.poll();
            // A null poll means no sender was waiting, or the hold flag was set.
            if(request == null) {
                request = emptyRequest;
            }

            try {
                // enqueue gets the reply, which is null when no valid reply came before the
                // timeout.
                this.enqueue(this.transact(request));
            } catch (IOException e) {
                // A failed write is logged and passed to reportError rather than thrown to the
                // scheduler.
                logger.warning("Could not write null message: " + e);
                this.reportError(e);
            }

        }
    }

    protected boolean hasData(LocoNetMessage payload) {
        // Null replies and replies with an empty payload do not count as data.
        return payload != null && payload.size() > 0;
    }

    protected LocoNetMessage receiveMessage() throws IOException {
        return this.reader.readLocoNetMessage();
    }

    public void send(int... values) {
        try {
            // Blocks until a poll takes the values; on interruption the values are dropped and the
            // interrupt flag is restored.
            this.queue.put(values);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }

    public void resetRequest() {
        synchronized(this) {
            // Cleared before sending, so the reset request goes out with the request flag off
            // unless enableRequest runs in between.
            this.requested = false;
        }

        this.send(new int[]{1, 0});
    }

    public synchronized void enableRequest() {
        this.requested = true;
    }

    private synchronized void writeRequest(LocoNetMessage message) throws IOException {
        this.writeMessage(message);
        // Empty poll requests are not logged.
        if(logger.isLoggable(Level.FINEST) && message.size() > 0) {
            logger.finest("Request: " + message);
        }

    }

    private synchronized LocoNetMessage transact(int... data) throws IOException {
        // The flags come from the toggle and request state; the third flag is always false here.
        LocoNetMessage request = LocoNetMessage.create(this.toggle, this.requested, false, data);
        this.writeRequest(request);
        long start = System.currentTimeMillis();
        LocoNetMessage payload;
        long now;

        // Resend the request until a reply arrives, the connection stops or 2 seconds have passed
        for(payload = (LocoNetMessage)this.readWithTimeout(start + 200L); payload == null && !this.isClosed(); payload = (LocoNetMessage)this.readWithTimeout(now + 200L)) {
            now = System.currentTimeMillis();
            if(now > start + 2000L) {
                break;
            }
            this.writeRequest(request);
        }

        // The toggle flips after every transaction, whether or not a reply arrived.
        this.toggle = !this.toggle;
        if(payload != null) {
            boolean state;
            // pollAndSend reads hold through isHold to decide whether to take queued requests.
            if(this.hold != (state = payload.isHold())) {
                this.hold = state;
                if(logger.isLoggable(Level.FINE)) {
                    logger.fine("Hold=" + state);
                }
            }

            if(this.fault != (state = payload.isFault())) {
                this.fault = state;
                if(logger.isLoggable(Level.INFO)) {
                    logger.info("Fault=" + state);
                }
            }
        }

        return payload;
    }

    @Override
    protected ByteMessage readMessage() throws IOException {
        return this.receiveMessage();
    }

    @Override
    protected boolean hasData(ByteMessage message) {
        // The cast holds because readMessage here returns the LocoNetMessage from receiveMessage.
        return this.hasData((LocoNetMessage)message);
    }
}
