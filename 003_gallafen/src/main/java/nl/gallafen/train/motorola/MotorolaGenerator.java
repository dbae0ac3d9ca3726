package nl.gallafen.train.motorola;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AccessoryRefreshQueue;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.MessageQueue;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.accessory.SignalHandler;
import nl.gallafen.train.accessory.SignalSink;
import nl.gallafen.util.Clock;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Motorola generator
 * <p>
 * Sends queued signals on its own thread and keeps sent signals for refresh.
 */
public final class MotorolaGenerator implements SignalSink {

    private static final Logger LOG = Logger.getLogger(MotorolaGenerator.class.getName());

    private static final int IDLE_SLEEP_MILLIS = 5;

    /**
     * Error listener
     */
    private final IoErrorListener listener;

    private final MotorolaQueue queue;
    private final SignalHandler slots;
    private final AccessoryRefreshQueue accessoryRefresh;
    private final MessageQueue messages;
    private final MessageQueue accessoryMessages;

    private final Thread thread;

    private volatile boolean running;

    /**
     * Create one
     *
     * @param handler  the message handler
     * @param listener the error listener
     */
    public MotorolaGenerator(MotorolaQueue handler, IoErrorListener listener) {
        this.listener = listener;
        this.queue = handler;
        // The refresh slots hold 80 entries, matching the 80 addresses 0-79 used by the table.
        this.slots = new MotorolaSlotArray(80, true);
        this.accessoryRefresh = AccessoryRefreshQueue.create();
        this.messages = MessageQueue.create();
        this.accessoryMessages = MessageQueue.create();
        this.thread = Threads.create("Motorola generator thread", Priority.HIGH, this::run);
    }

    private void run() {
        // The loop checks the interrupt flag, so stop() ends the thread after the current sleep or
        // send.
        while (!thread.isInterrupted()) {
            sendNext();
        }
    }

    /**
     * Send the next signal, if running and one is available, and wait for its duration;
     * otherwise idle briefly.
     */
    private void sendNext() {
        // While disabled, queued signals stay queued and the thread only idles.
        if (running) {
            MotorolaSignal next = nextSignal();
            if (next != null) {
                long start = System.nanoTime();

                try {
                    if (!queue.write(next)) {
                        LOG.warning("Generator message could not be queued");
                    }
                } catch (IOException e) {
                    listener.onError(e);
                }

                // The elapsed nanoseconds are divided by 1000 before subtracting; the cast to int
                // is applied before the division, so a very long write can overflow the value.
                Clock.sleepNanos(next.getDuration() - (int) (System.nanoTime() - start) / 1_000);
                return;
            }
        }

        // The short sleep keeps an empty or disabled generator from spinning the CPU.
        Clock.sleepMillis(IDLE_SLEEP_MILLIS);
    }

    /**
     * Start the generator thread.
     */
    public void start() {
        thread.start();
    }

    /**
     * Set the running mode.
     *
     * @param running the running state
     */
    public void setEnabled(boolean running) {
        this.running = running;
    }

    /**
     * Add message to the queue.
     *
     * @param message the message
     */
    public synchronized void enqueue(MotorolaSignal message) {
        // Accessory signals go to their own queue, so locomotive commands are sent before them.
        if (message.getKind().isAccessory()) {
            accessoryMessages.add(message);
        } else {
            messages.add(message);
        }
    }

    private synchronized MotorolaSignal nextSignal() {
        // Priority to function and move commands.
        MotorolaSignal outbound = (MotorolaSignal) messages.poll();
        if (outbound != null) {
            // Refresh mode.
            slots.add(outbound.withHighByte(2));
            return outbound;
        }

        outbound = (MotorolaSignal) accessoryMessages.poll();
        if (outbound != null) {
            // Refresh mode.
            accessoryRefresh.offer(outbound.withHighByte(2));
            return outbound;
        }

        // Send first the accessory addresses, then pick from slots.
        outbound = (MotorolaSignal) accessoryRefresh.poll();
        if (outbound != null) {
            return outbound;
        }

        return (MotorolaSignal) slots.next();
    }

    /**
     * Clear all messages for this address.
     *
     * @param address the address
     */
    public synchronized void clearAddress(int address) {
        // Queued accessory signals and accessory refreshes are kept; only loco messages and slots
        // are cleared.
        messages.removeAddress(address);
        slots.removeAddress(address);
    }

    /**
     * Stop the generator thread.
     */
    public void stop() {
        thread.interrupt();
    }

    @Override
    public void send(Signal signal) {
        enqueue((MotorolaSignal) signal);
    }

}
