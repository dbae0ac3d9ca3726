package nl.gallafen.train.control.intellibox;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * The base of the serial P50X family (Intellibox, TwinCenter, Raptor, MRdirect, Open DCC, TAMS).
 * Its sessions poll the station for events at the event interval and use the extended function
 * commands when extended is set.
 */
public abstract class ProtocolInterface extends SerialConnection {

	/**
	 * The event poll interval in milliseconds, handed to each new session.
	 */
	private volatile int eventInterval;

	/**
	 * Whether the extended (new) function commands are used.
	 */
	private volatile boolean extended;

	protected ProtocolInterface( final ControlHandler context, final PortSettings config,
			final PortSetting... settings) {

		super( context, config, settings);
	}

	/**
	 * Returns the event poll interval; a new value takes effect at the next connect.
	 *
	 * @return the interval in milliseconds
	 */
	public int getEventInterval() {

		return eventInterval;
	}

	public void setInterval( final int interval) {

		this.eventInterval = interval;
	}

	public boolean isExtended() {

		return extended;
	}

	public void setExtended( final boolean value) {

		this.extended = value;
	}

	/**
	 * Creates the session that talks to the station over the opened port.
	 *
	 * @param connection the opened port
	 * @return the session
	 */
	protected abstract Request createRequest( Connection connection);

	@Override
	protected Request createSession( final Connection connection) {

		return createRequest( connection);
	}
}
