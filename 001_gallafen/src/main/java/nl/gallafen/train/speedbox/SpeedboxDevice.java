/*
 * Drives a Speedbox speed meter over a SpeedboxClient and feeds the speeds it measures into the
 * system's speed sources. connect sends the setup commands in a fixed order and only marks the
 * device connected after all of them have run. Messages the client does not consume as replies
 * arrive in handleEvent. Those events update a SpeedTracker and turn the display's speed supplier
 * on or off, while setMeasurementMode and showMeasurementInfo send measurement commands to the
 * box.
 */
package nl.gallafen.train.speedbox;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.control.speedbox.SpeedboxMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DefaultInterface;
import nl.gallafen.train.control.MeasurementDevice;
import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.model.SpeedMeter;
import nl.gallafen.train.model.SpeedMeterType;
import nl.gallafen.train.model.SpeedMeters;
import nl.gallafen.train.model.SpeedSources;
import nl.gallafen.train.scale.Gauge;
import nl.gallafen.util.ImmutableList;

public final class SpeedboxDevice extends DefaultInterface implements MeasurementDevice {
    private static final Logger LOGGER = Logger.getLogger(SpeedboxDevice.class.getName());

    /**
     * Connection to the device raising events
     */
    private final SpeedboxClient client;
    /**
     * Supplier that follows the train speeds
     */
    private final SpeedSources speedSource;
    /**
     * Display to report measures
     */
    private final SpeedMeter display;
    /**
     * Tracks timing and speeds for two sides
     */
    private final SpeedTracker speedTracker;

    /**
     * Create the device.
     *
     * @param connection the connection to the Speedbox
     * @param box the factory of this device
     */
    public SpeedboxDevice(final Connection connection, final SpeedboxFactory box) {
        super(box);

        // Messages the client forwards, meaning those that are not the reply to a pending request,
        // are cast to SpeedboxMessage and handled here.
        this.client = new SpeedboxClient(connection, box.getBusConfig(), item -> this.handleEvent((SpeedboxMessage) item));
        this.speedSource = this.getSystem().getSpeedSources();
        this.display = new SpeedMeter(SpeedMeterType.SPEEDBOX, this.getName());
        this.speedTracker = new SpeedTracker();
    }

    // engine override

    /**
     * Connects and configures the device.
     */
    @Override
    public void connect() {
        this.setTimeout(1000);

        // The client has to be open before any command below, because each command waits for a
        // reply on this connection.
        this.client.open();

        this.setProgress(20);
        this.resetDisplay();

        this.setProgress(30);
        this.readVersion();

        this.setProgress(50);
        this.setUnit();

        this.setProgress(70);
        this.setScale();

        this.setProgress(90);
        // The display is only offered as a speed meter after the version, unit and scale commands
        // have been sent.
        this.setSpeedMeters(SpeedMeters.of(ImmutableList.of(this.display)));

        this.setProgress(100);
        this.setConnected();
    }

    @Override
    protected void stopDevice() {
        // The meters are withdrawn before the connection closes.
        this.setSpeedMeters(SpeedMeters.NONE);

        this.client.close();
    }

    @Override
    public void dispose() {
        // Disconnect is sent before the base dispose runs, and its result is ignored.
        this.unregisterSource();

        super.dispose();
    }

    // activity

    /**
     * Connect to the Speedbox.
     */
    @SneakyThrows
    private void resetDisplay() {
        // The client resends within a 3000 ms window and gives up after twice that, 6000 ms in
        // all. On failure the IOException is thrown unchecked through SneakyThrows, so connect
        // stops before setConnected.
        if (! this.client.sendCommandOk("Connect iTrain", 3000)) {
            throw new IOException("Could not connect to Speedbox");
        }
    }

    /**
     * Disconnect from the Speedbox.
     */
    private void unregisterSource() {
        this.client.sendAndCheck("Disconnect");
    }

    /**
     * Read device version.
     */
    private void readVersion() {
        final SpeedboxMessage response = this.client.sendRequest("Version");
        // On a timeout the response is null and the device group stays unchanged.
        if (response != null) {
            this.setDeviceGroup(DeviceGroup.ofName(response.toString()));
        }
    }

    /**
     * Set the speed unit on the meter.
     */
    private void setUnit() {
        this.client.sendAndCheck("Set " + SpeedboxFormat.UNIT);
    }

    /**
     * Set the scale on the meter.
     */
    private void setScale() {
        final Gauge scale = this.getConfiguration().getGauge();
        this.client.sendAndCheck("Scale " + scale.getValue());
    }

    // source management

    /**
     * Leave source and revert to default meter value.
     */
    private void clearSpeedSupplier() {
        this.speedSource.clearSupplier(this.display);
    }

    /**
     * Set a supplier returning the given speed.
     */
    private void setSpeedSupplier(final float speed) {
        // The supplier returns the captured value, so the meter shows a fixed speed until
        // clearSpeedSupplier runs.
        this.speedSource.setSupplier(this.display, () -> speed);
    }

    // execution

    /**
     * Send the measurement mode.
     */
    @Override
    public boolean setMeasurementMode(final int address, final boolean closing) {
        // The client accepts either "Ok" or "Not free" as the reply to commands that start with M.
        final String command = closing ? "Mauto" : "Mstop";

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Measurement config " + command);
        }

        return this.client.sendAndCheck(command);
    }

    @Override
    public boolean showMeasurementInfo(final int address, final float progress, final String symbol) {
        // A NaN progress is a cancel request. Mcancel is only sent while the tracker is measuring;
        // otherwise the method reports success without contacting the box.
        if (Float.isNaN(progress)) {
            if (this.speedTracker.isMeasuring()) {
                LOGGER.fine("Measurement info Mcancel");

                return this.client.sendAndCheck("Mcancel");
            }

            return true;
        } else {
            // Progress is rounded to a whole number first, so 42.6 is shown as 43.
            final String info = SpeedboxFormat.format(Math.round(progress), symbol);

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Measurement info " + info);
            }

            return this.client.sendAndCheck("Text " + info);
        }
    }

    // result

    /**
     * Handle an event from the Speedbox.
     */
    private void handleEvent(final SpeedboxMessage event) {
        if (event.isSpeed()) {
            final float value = event.getSpeed();

            if (! Float.isNaN(value)) {
                // Multiplying by 3.6 turns a per-second value into the km/h that is logged; 2.5
                // becomes 9.0.
                final float speed = value * 3.6f;
                this.speedTracker.addSpeed(speed);

                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Speedbox = " + speed + " km/h");
                }
            } else if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Unknown speed: " + event.toString());
            }
        } else {
            final String name = event.getText();

            // Passing the left or right side records the timing and releases the fixed display
            // speed. "Wait" marks the end of a run, and the display then holds the tracker's
            // speed.
            switch (name) {
                case "Left":
                    this.speedTracker.leftPassed();

                    this.clearSpeedSupplier();
                    break;
                case "Right":
                    this.speedTracker.rightPassed();

                    this.clearSpeedSupplier();
                    break;
                case "Wait":
                    this.setSpeedSupplier(this.speedTracker.getSpeed());

                    LOGGER.fine("Speedbox finished");
                    break;
                default:
                    if (LOGGER.isLoggable(Level.CONFIG)) {
                        LOGGER.config("Event: " + name);
                    }
                    break;
            }
        }
    }
}
