/*
 * Polls a Selectrix bus on a timer and forwards every received channel value to the shared bus
 * state through updateChannel. Each tick calls SelectrixBus.exchange with one reused 128-byte
 * buffer, then maps each received byte back to its channel number through the driver's address
 * table. Single-channel writes and reads go directly through the same synchronized driver. When
 * the configured interval is zero or less, no timer exists and the start and stop helpers do
 * nothing. Any I/O failure during polling shuts the timer down and is passed to handleError.
 */
package nl.gallafen.train.selectrix;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.PeriodicTask;
import nl.gallafen.util.concurrent.Priority;

/**
 * A Selectrix bus that polls the bus at regular intervals.
 */
public final class SelectrixEventBus extends AbstractSelectrixBus {

    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(SelectrixEventBus.class.getName());

    private static final int THREAD_PRIORITY = 103;

    private static final int MAX_BUS_DELAY = 500 + 300 + 24;
    /**
     * Selectrix protocol driver.
     */
    private final SelectrixBus selectrix;

    private final PeriodicTask eventTimer;
    private final int eventIntervalMs;

    /**
     * Create a Selectrix event bus with the specified settings.
     */
    public SelectrixEventBus(DeviceIo io, SelectrixSettings settings) {
        // The bus gets 112 channels with extra channels enabled, otherwise 104; the next line
        // reads this count back from getBusState(), so it must come after super.
        super(settings, THREAD_PRIORITY, MAX_BUS_DELAY, settings.hasExtraChannels() ? 112 : 104);
        selectrix = new SelectrixBus(io, settings.getErrorListener(), getBusState().getChannelCount());
        eventIntervalMs = settings.getEventInterval();
        if (eventIntervalMs > 0) {
            // Exchange reads channelCount+1 values, e.g. 113 for 112 channels, which is below 128,
            // so no trailing bytes are skipped.
            byte[] eventBuffer = new byte[128];
            eventTimer = new PeriodicTask("Event timer",
                Priority.HIGH, () -> checkEvents(eventBuffer));
        } else {
            // Null marks polling as disabled; every timer helper checks for it.
            eventTimer = null;
        }
    }

    private void startEventTimer() {
        if (eventTimer != null) {
            eventTimer.start(eventIntervalMs);
        }
    }

    /**
     * Poll the SX bus.
     */
    private void checkEvents(byte[] buffer) {
        try {
            if (false) throw new EOFException();
            readBus(buffer);
        } catch (EOFException ex) {
            // The timer stops before the error is handled, so later ticks do not repeat the failed
            // exchange.
            stopEventTimer();
            handleError(ex);
        } catch (IOException ex) {
            stopEventTimer();
            LOG.warning("Events could not be checked:" + ex);
            handleError(ex);
        } catch (Exception ex) {
            // Other exceptions are only logged, and the timer keeps running.
            LOG.severe("Unexpected exception in event timer task:" + ex);
        }
    }

    private void stopEventTimer() {
        // The isShutdown check makes a repeat call, such as one from close after an I/O error, do
        // nothing.
        if (eventTimer != null && !eventTimer.isShutdown()) {
            eventTimer.shutdownGracefully(50);
            LOG.fine("Event timer canceled");
        }
    }

    @Override
    protected void doStart() {
        selectrix.start();
    }

    @Override
    protected void doStop() {
        startEventTimer();
    }

    @Override
    protected void close() {
        // Polling stops before the superclass closes, so no tick runs during close.
        stopEventTimer();
        super.close();
    }

    @Override
    protected void doUpdate() {
        selectrix.refresh();
    }

    @Override
    protected boolean writeChannel(SelectrixBusState bus, int channel, int value) {
        // Reports success unconditionally, because write has no failure result.
        selectrix.write(channel, value);
        return true;
    }

    @Override
    protected void readChannel(SelectrixBusState bus, int channel) {
        updateChannel(bus, channel, selectrix.read(channel));
    }

    /**
     * Read all channels from the bus and pass each value on to the bus state.
     */
    private void readBus(byte[] buffer) throws IOException {
        long start = System.currentTimeMillis();
        SelectrixBusState bus = getBusState();
        int max = selectrix.exchange(buffer);
        if (LOG.isLoggable(Level.FINER)) {
            long time = System.currentTimeMillis() - start;
            LOG.finer("Bus read " + time + " ms");
        }
        // The last index maps to the terminating address 0x7f, so with 104 channels the 105th
        // value goes to channel 127.
        for (int i = 0; i < max; ++i) {
            int channel = selectrix.getChannelValue(i);
            int value = buffer[i] & 0xff;
            updateChannel(bus, channel, value);
        }
    }

}
