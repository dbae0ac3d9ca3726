package nl.gallafen.train.can;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * A M\u00e4rklin 6051 interface on a serial port: P50 commands, run by a {@link CanLocomotive}
 * session.
 */
public class MarklinController extends SerialConnection {
	/**
	 * A transmission interval of 0 waits no time between commands; feedback modules are polled
	 * every 250 ms.
	 */
	public static final int DEFAULT_TRANSMISSION_INTERVAL = 0;
	public static final int DEFAULT_FEEDBACK_INTERVAL = 250;

	/**
	 * These settings are volatile so any thread can change them. They are read only in
	 * createSession, so a change affects only sessions created later.
	 */
	private volatile int transmissionInterval = DEFAULT_TRANSMISSION_INTERVAL;
	private volatile int feedbackInterval = DEFAULT_FEEDBACK_INTERVAL;

	public MarklinController(ControlHandler handler) {
		// The interface runs at 2400 baud with two stop bits, no parity and RTS/CTS flow control;
		// only the port can be changed.
		super(handler, PortSettings.of(BaudRate.BAUD_2400, StopBits.TWO_BITS, Parity.NONE, FlowControl.RTS_CTS),
				PortSetting.PORT);
	}

	/**
	 * The session sends the function 0 state of the reversed read-only locomotives at start and
	 * at shutdown.
	 */
	protected CanLocomotive createStation(Connection connection) {
		return new CanLocomotive(getLayout(), getContext(), connection, getFeedbackInterval(),
				getTransmissionInterval(), true);
	}

	@Override
	protected Request createSession(Connection connection) {
		return createStation(connection);
	}

	@Override
	public InterfaceType getInterfaceType() {
		return InterfaceType.MARKLIN;
	}

	/**
	 * Returns the delay in milliseconds the session waits after each command.
	 */
	public int getTransmissionInterval() {
		return transmissionInterval;
	}

	public void setTransmissionInterval(int transmissionInterval) {
		this.transmissionInterval = transmissionInterval;
	}

	/**
	 * Returns the interval in milliseconds at which the feedback modules are read; 0 or less
	 * turns the reading off.
	 */
	public int getFeedbackInterval() {
		return feedbackInterval;
	}

	public void setFeedbackInterval(int feedbackInterval) {
		this.feedbackInterval = feedbackInterval;
	}
}
