/*
 * Drives a serial Selectrix interface through a SelectrixPort on a single primary bus. Writes go
 * straight to the port. Reads either ask for one channel, or, when eventTimeout is positive, come
 * from an EventReadTask that finish() schedules. That task reads the whole bus into
 * applyValueChange, which turns differences into layout events. Read errors stop that timer and
 * are reported through onError.
 */
package nl.gallafen.train.selectrix;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.model.Layout;

public final class EventReader extends SelectrixBase {

    private static Logger LOG = Logger.getLogger(EventReader.class.getName());

    private static final int SECONDARY_CODE = 824;
    /**
     * 824 / 8 is 103; both values go to the base constructor as the highest loco and accessory
     * address.
     */
    private static final int PRIMARY_CODE = SECONDARY_CODE / 8;

    private final SelectrixPort port;
    private final TaskScheduler eventTimer;
    private final int timeout;

    public EventReader(
            Layout layout,
            ConnectionListener listener,
            Connection connection,
            int eventTimeout,
            int busLength
    ) {
        super(layout, listener, PRIMARY_CODE, SECONDARY_CODE, busLength);
        this.port = new SelectrixPort(
                connection,
                listener,
                getPrimaryBus().getChannelCount()
        );
        // For a zero or negative timeout no scheduler exists, so startTimer and stopTimer then do
        // nothing.
        this.eventTimer = eventTimeout > 0
                ? new TaskScheduler("Event timer", 8)
                : null;
        this.timeout = eventTimeout;
    }

    @Override
    protected void initReset() {
        // NOT used
    }

    @Override
    protected void finish() {
        startTimer();
    }

    private void startTimer() {
        if (eventTimer != null && timeout > 0) {
            eventTimer.schedule(
                    timeout,
                    new EventReadTask(this)
            );
        }
    }

    @Override
    protected void clearQueue() {
        stopTimer();
        super.clearQueue();
    }

    void readEvents(byte[] buffer) {
        try {
            // EOFException is a subclass of IOException, so the first catch takes a closed stream,
            // which is reported without the warning.
            readBus(buffer);
        } catch (EOFException e) {
            stopTimer();
            onError(e);
        } catch (IOException e) {
            stopTimer();
            LOG.warning("Events could not be checked:" + e);
            onError(e);
        } catch (Exception e) {
            // Exception outside try .. catch in task execute
            LOG.severe("Unexpected exception in event timer task:" + e);
        }
    }

    private void stopTimer() {
        if (eventTimer != null && !eventTimer.isStopped()) {
            eventTimer.shutdown(50);
            LOG.fine("Event timer canceled");
        }
    }

    @Override
    protected void onPoll() {
        port.poll();
    }

    @Override
    protected void disconnect() {
        port.close();
    }

    @Override
    protected boolean writeBits(
            SxBus bus,
            int channel,
            int bits) throws IOException {
        port.writeChannel(channel, bits);
        // With the timer on, the bus value is not updated here; the next bus read sees the new
        // byte as a change, and applyValueChange publishes it. Without the timer the byte is
        // recorded at once, so a later read of the same byte is not a change.
        if (timeout <= 0) {
            bus.setValue(channel, bits);
        }
        // Success is always reported, so sendGo and sendStop publish their status whenever the
        // write did not throw.
        return true;
    }

    @Override
    protected void writeByte(SxBus bus, int channel) throws IOException {
        // Reads one channel from the port and passes it through the same change handling as a full
        // bus read.
        int value = port.readChannel(channel);
        applyValueChange(bus, channel, value);
    }

    private void readBus(byte[] buffer) throws IOException {
        long start = System.currentTimeMillis();
        SxBus bus = getPrimaryBus();
        int length = port.readBus(buffer);
        if (LOG.isLoggable(Level.FINER)) {
            long duration = System.currentTimeMillis() - start;
            LOG.finer("Bus read " + duration + " ms");
        }
        // Buffer position i answers the i-th request, so port.indexAt(i) gives its channel; length
        // never exceeds the 128-byte buffer.
        for (int i = 0; i < length; i++) {
            int value = buffer[i] & 0xFF;
            int channel = this.port.indexAt(i);
            applyValueChange(bus, channel, value);
        }
    }

}
