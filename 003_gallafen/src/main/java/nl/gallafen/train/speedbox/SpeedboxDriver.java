/*
 * Drives a Speedbox through line-based text commands. initialize starts the reader, then sends
 * Connect, Version, the language and the scale in that order, and finally publishes the single
 * port. Received lines reach handleEvent on the reader's callback. A line with a decimal point is
 * a speed, which is converted to km/h and held in speedHolder. "Left" or "Right" resets the held
 * speed to 0 and clears the measurement channel. "Wait" pushes the held speed to that channel.
 * sendMeasurementInfo with a NaN speed sends Mcancel only while a speed is still held.
 */
package nl.gallafen.train.speedbox;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractAccessoryDriver;
import nl.gallafen.train.accessory.AccessoryDriver;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.model.DeviceType;
import nl.gallafen.train.model.DriverEvent;
import nl.gallafen.train.model.MeasurementChannel;
import nl.gallafen.train.model.SpeedboxPort;
import nl.gallafen.util.ImmutableList;

/**
 * Accessory driver for the Speedbox 
 */
public final class SpeedboxDriver extends AbstractAccessoryDriver 
implements AccessoryDriver
{
	private final static Logger log = Logger.getLogger(SpeedboxDriver.class.getName());
	private final SpeedboxConnection connection;
	private final MeasurementChannel measurementChannel;
	private final SpeedboxPort speedboxPort;
	private final SpeedHolder speedHolder;

	public SpeedboxDriver(final DeviceIo io, final SpeedboxDriverFactory factory) 
	{
		super(factory);
		this.connection = new SpeedboxConnection(io, factory.getErrorListener(), 
				(r)->handleEvent((SpeedboxResponse) r));
		this.measurementChannel = getCommands().getAccessoryRegistry();
		this.speedboxPort = new SpeedboxPort(DeviceType.SPEEDBOX, getAddress());
		this.speedHolder = new SpeedHolder();
	}

	@Override
	public void initialize() {
		sleep(1000);
		this.connection.start();
		setProgress(20);
		// Throws if Connect gets no response, which stops initialization before any later step.
		connect();
		setProgress(30);
		queryVersion();
		setProgress(50);
		sendLanguage();
		setProgress(70);
		sendScale();
		setProgress(90);
		publish(DriverEvent.of(ImmutableList.singleton(speedboxPort)));
		setProgress(100);
		finishInitialization();
	}
	
	@Override
	protected void shutdown() {
		publish(DriverEvent.SHUTDOWN);
		this.connection.stop();
	}
	
	@Override
	public void close() {
		// Disconnect is sent before the superclass closes; its result is ignored.
		disconnect();
		super.close();
	}
	
	private void connect() {
		try {
			// requestWithTimeout resends after each 3000 ms poll that gets nothing and gives up
			// after 6000 ms in total.
			if(!this.connection.sendWithTimeout("Connect iTrain", 3000))
				throw new IOException("Could not connect to Speedbox");
		} catch(Throwable ex) {
			// Lets the checked IOException leave a method that declares none.
			throw rethrowUnchecked(ex);
		}
	}
	
	private void disconnect() {
		this.connection.sendAndCheck("Disconnect");
	}
	
	private void queryVersion() {
		var response = this.connection.request("Version");
		// Nothing is published if Version gets no matching response.
		if(response != null)
			publish(Node.of(response.toString()));
	}
	
	private void sendLanguage() {
		this.connection.sendAndCheck("Set " + MeasurementFormatter.language);
	}
	
	private void sendScale() {
		var scale = getSettings().getScale();
		this.connection.sendAndCheck("Scale " + scale.getLabel());
	}
	
	private void stopSpeedStream() {
		this.measurementChannel.clear(this.speedboxPort);
	}
	
	private void pushSpeed(float speed) {
		this.measurementChannel.set(this.speedboxPort, ()->speed);
	}
	
	/**
	 * Starts or stops automatic measurement
	 * @param active Whether automatic measurement is on
	 */
	@Override
	public boolean setAutoMeasurement(int mode, boolean active) 
	{
		String cmd;
		if(active)
			cmd = "Mauto";
		else
			cmd = "Mstop";
		if(log.isLoggable(Level.FINE))
			log.fine("Measurement config " + cmd);
		// Commands starting with "M" count as answered on "Ok" or "Not free".
		return this.connection.sendAndCheck(cmd);
	}
	
	/**
	 * Sends the rounded speed and the vehicle name as text.
	 * A NaN speed cancels a pending measurement.
	 */
	@Override
	public boolean sendMeasurementInfo(final int channelId, final float speed, 
			final String vehicle)
	{
		String cmd;
		if(Float.isNaN(speed)) {
			// Clearing the held speed means a second NaN call sends nothing and just returns true.
			if(this.speedHolder.consumePendingSpeed()) {
				cmd = "Mcancel";
				if(log.isLoggable(Level.FINE))
					log.fine("Measurement info " + cmd);
				return this.connection.sendAndCheck(cmd);
			} else
				return true;
		}
		// Example: speed 7.6 and vehicle "Köf" send "Text 08->Koef".
		cmd = MeasurementFormatter.formatMeasurement(Math.round(speed), vehicle);
		if(log.isLoggable(Level.FINE))
			log.fine("Measurement info " + cmd);
		return this.connection.sendAndCheck("Text " + cmd);
	}
	
	private void handleEvent(final SpeedboxResponse event) 
	{
		if(event.hasDecimalPoint()) {
			var speed = event.toFloat();
			if(!Float.isNaN(speed)) {
				// Scales the value by 3.6 to get km/h; for example, 2.5 becomes 9.0.
				speed *= 3.6f;
				this.speedHolder.setPendingSpeed(speed);
				if(log.isLoggable(Level.FINE))
					log.fine("Speedbox = " + speed + " km/h");
			} else {
				if(log.isLoggable(Level.WARNING))
					log.warning("Unknown speed: " + event.toString());
			}
		} else {
			var text = event.getText();
			switch(text) {
				case "Left":
					this.speedHolder.resetLeft();
					stopSpeedStream();
					break;
				case "Right":
					this.speedHolder.resetRight();
					stopSpeedStream();
					break;
				case "Wait":
					// takePendingSpeed clears the held value; it may push NaN if no speed arrived
					// since the last take, or 0 after a Left or Right.
					pushSpeed(this.speedHolder.takePendingSpeed());
					log.fine("Speedbox finished");
					break;
				default:
					if(log.isLoggable(Level.CONFIG))
						log.config("Event: " + text);
					break;
			}
		}
	}

	/** Throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
