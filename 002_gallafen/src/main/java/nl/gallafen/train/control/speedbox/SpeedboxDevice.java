/*
 * Drives a speed measuring box over a connection. onStart opens the link, does a handshake, reads
 * the version, sends the unit and scale settings, and publishes one speed display device, raising
 * the progress value between steps. Incoming messages reach handleEvent through the callback given
 * to SpeedboxConnection. handleEvent feeds speeds into MeasurementTracker and, on Left, Right or
 * Wait events, starts a measurement or shows its result. Automatic measurement and text info
 * commands go out over the same connection. onStop sends Disconnect before the superclass stop,
 * and onInit empties the device list and closes the connection.
 */
package nl.gallafen.train.control.speedbox;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.MeasurementListener;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.input.Scale;
import nl.gallafen.util.ImmutableList;

/**
 * Controller for the SpeedBox measurement utility.
 */
public final class SpeedboxDevice extends AbstractStubInterface implements MeasurementListener {
	private static final Logger LOG = Logger.getLogger(SpeedboxDevice.class.getName());

	private final SpeedboxConnection connection;
	private final SpeedDeviceController speedSource;
	private final DeviceInfo speedDisplay;
	private final MeasurementTracker measurementTracker;

	public SpeedboxDevice(Connection channel,
			SpeedboxFactory owner) {
		super(owner);
		// Every message from the connection is cast to SpeedboxMessage, so the connection must
		// only deliver that type.
		this.connection = new SpeedboxConnection(channel, owner.getOwner(),
				m -> handleEvent((SpeedboxMessage) m));
		this.speedSource = getManager().getBlockController();
		this.speedDisplay = new DeviceInfo(SpeedDeviceType.SPEEDBOX, getSession().getNumber());
		this.measurementTracker = new MeasurementTracker();
	}
	
	@Override
	public void onStart() {
		notifyIndex(1000);
		connection.open();
		setProgress(20);
		resetDefaults();
		setProgress(30);
		readVersion();
		setProgress(50);
		setUnit();
		setProgress(70);
		setScale();
		setProgress(90);
		notifyMeasurementDevices(DeviceList.of(ImmutableList.of(speedDisplay)));
		// Completed successfully
		setProgress(100);
		onError();
	}

	@Override
	protected void onInit() {
		notifyMeasurementDevices(DeviceList.EMPTY);
		connection.close();
	}
	
	@Override
	public void onStop() {
		disconnect();
		super.onStop();
	}
	
	/**
	 * Connect to the Speedbox.
	 * @throws IOException Speedbox error
	 */
	@SneakyThrows
	private void resetDefaults() {
		// A handshake that gets no confirmation within 3000 throws IOException, which
		// @SneakyThrows passes on unchecked, so onStart ends before the version, unit and scale
		// steps.
		if (!connection.sendAndWait("Connect iTrain", 3000)) {
			throw new IOException("Could not connect to Speedbox");
		}
	}

	/**
	 * Disconnect from the Speedbox.
	 */
	private void disconnect() {
		connection.send("Disconnect");
	}

	/**
	 * Read Speedbox version.
	 */
	private void readVersion() {
		SpeedboxMessage message = connection.request("Version");
		// A null reply publishes nothing, and startup carries on.
		if (message != null) {
			publish(NodeGroup.of(message.toString()));
		}
	}

	/**
	 * Set speed unit.
	 */
	private void setUnit() {
		connection.send("Set " + SpeedboxFormat.UNIT);
	}

	/**
	 * Set conversion ratio.
	 */
	private void setScale() {
		Scale ratio = getDecoderSettings().getSensor();
		// The ratio comes from the decoder settings' sensor scale and is appended as text to the
		// "Scale " command.
		connection.send("Scale " + ratio.getRatio());
	}
	
	/**
	 * Remove speed display.
	 */
	private void clearDisplay() {
		speedSource.removeDevice(speedDisplay);
	}
	
	/**
	 * Show speed display.
	 * @param speedKmh Speed in km/h
	 */
	private void showSpeed(final float speedKmh) {
		speedSource.setValue(speedDisplay, () -> speedKmh);
	}
	
	@Override
	public boolean setMeasurementAuto(int value, boolean newEnabled) {
		String cmd = newEnabled ? "Mauto" : "Mstop";
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Measurement config " + cmd);
		}
		return connection.send(cmd);
	}
	
	@Override
	public boolean sendMeasurementInfo(int address10, float speedKmh, String type) {
		// NaN is a dummy value: it sends Mcancel only while a measurement is running, and
		// otherwise reports success without sending anything.
		if (Float.isNaN(speedKmh)) {
			// Dummy value
			if (measurementTracker.isMeasuring()) {
				LOG.fine("Measurement info Mcancel");
				return connection.send("Mcancel");
			}
			return true;
		}
		// The speed is rounded to a whole number for the box text, e.g. 57.6 km/h becomes 58.
		int speed = Math.round(speedKmh);
		String info = SpeedboxFormat.format(speed, type);
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Measurement info " + info);
		}
		String cmd = "Text " + info;
		return connection.send(cmd);
	}

	/**
	 * Handle Speedbox event.
	 * @param message Speedbox message
	 */
	private void handleEvent(SpeedboxMessage message) {
		if (message.isSpeed()) {
			final float speed = message.getSpeed();
			if (!Float.isNaN(speed)) {
				// Multiplying by 3.6 converts m/s to km/h, e.g. 10 becomes 36 km/h.
				float speedKmh = speed * 3.6f;
				measurementTracker.addSpeed(speedKmh);
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Speedbox = " + speedKmh + " km/h");
				}
			} else {
				if (LOG.isLoggable(Level.WARNING)) {
					LOG.warning("Unknown speed: " + message.toString());
				}
			}
			// Speed messages stop here and never reach the event switch.
			return;
		}
		String event = message.getEvent();
		switch (event) {
		// Left and Right start tracking in that direction and remove the old reading from the
		// display.
		case "Left":
			measurementTracker.startLeft();
			clearDisplay();
			break;
		case "Right":
			measurementTracker.startRight();
			clearDisplay();
			break;
		case "Wait":
			// The tracker's result is captured in a supplier, so the display keeps that value.
			showSpeed(measurementTracker.getResult());
			LOG.fine("Speedbox finished");
			break;
		default:
			// Any other event is only logged.
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Event: " + event);
			}
			break;
		}
	}
}
