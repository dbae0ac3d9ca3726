/*
 * Adapts a jSerialComm SerialPort to the PortConfig connection model. open pushes the configured
 * settings into the native port and then opens it, and each stream getter wraps that same port in
 * a new stream object. Closing the connection or either stream closes the shared port.
 */
package nl.gallafen.communication.serial.jserialcomm;

import com.fazecast.jSerialComm.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.PortConfig;
import nl.gallafen.communication.serial.StopBits;

/**
 * jSerialComm port wrapper.
 */
public final class JSerialCommConnection extends PortConfig {
	/**
	 * Parsed once when the class loads and shared with JSerialCommProvider; open reads it to
	 * decide whether to flush the buffers.
	 */
	public static Version nativeVersion = Version.parse(SerialPort.getVersion());

	/** The port */
	private final SerialPort port;

	/**
	 * Constructor.
	 *
	 * @param port       the serial port
	 * @param portNumber the read/write timeout in ms
	 */
	public JSerialCommConnection(SerialPort port, int portNumber) {
		super(port.getSystemPortName(), portNumber);

		this.port = port;
	}

	/**
	 * Opens the port.
	 */
	@SuppressWarnings("resource")
	@Override
	public void open() {
		// Set parameters
		var baudRate = getBaudRate().getOrdinal();
		// Baud rate, data bits and parity pass their ordinals straight through as native values,
		// while stop bits and flow control go through the mappings below.
		var dataBits = getDataBits2().getOrdinal();
		var stopBits = toNativeStopBits(getStopBits2());
		var parity = getParity2().getOrdinal();
		var flowControl = toNativeFlowControl(getFlowControl());
		var portNumber = getPortNumber();

		port.setFlowControl(flowControl);
		port.setComPortParameters(baudRate, dataBits, stopBits, parity);
		// Reads return once any data arrives or the timeout passes, and writes block; the same
		// millisecond value serves both directions.
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, portNumber, portNumber);

		var version = nativeVersion;
		// All settings are applied before openPort, and buffers are flushed only when the native
		// version is known and is at least 2.8.
		if ((version != null) && version.isAtLeast(2, 8)) {
			port.flushIOBuffers();
		}

		// Open port
		port.openPort();
	}

	@Override
	public boolean isOpen() {
		return port.isOpen();
	}

	/**
	 * Closes the port.
	 */
	@Override
	public void close() {
		port.closePort();
	}

	/**
	 * Returns outputstream to port.
	 *
	 * @return OutputStream
	 */
	@Override
	public OutputStream getOutputStream() {
		return new JSerialCommOutputStream(port);
	}

	/**
	 * Returns inputstream to port.
	 *
	 * @return InputStream
	 */
	@Override
	public InputStream getInputStream() {
		return new JSerialCommInputStream(port);
	}

	// ------------------------------------------------------------------------
	//  Helpers
	// ------------------------------------------------------------------------

	private static int toNativeStopBits(StopBits stopBits) {
		// The default label shares the S1 branch, so any constant without its own case gets one
		// stop bit.
		switch (stopBits) {
			default:
			case S1:
				return SerialPort.ONE_STOP_BIT;
			case S2:
				return SerialPort.TWO_STOP_BITS;
			case S1_5:
				return SerialPort.ONE_POINT_FIVE_STOP_BITS;
		}
	}

	/**
	 * Combined modes OR the single-direction flags together, and any unmatched value disables flow
	 * control.
	 */
	private static int toNativeFlowControl(FlowControl flowControl) {
		switch (flowControl) {
			default:
			case NONE:
				return SerialPort.FLOW_CONTROL_DISABLED;
			case RTSCTS_IN:
				return SerialPort.FLOW_CONTROL_CTS_ENABLED;
			case RTSCTS_OUT:
				return SerialPort.FLOW_CONTROL_RTS_ENABLED;
			case RTSCTS:
				return SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED;
			case XONXOFF_IN:
				return SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
			case XONXOFF_OUT:
				return SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
			case XONXOFF:
				return SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED | SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
		}
	}

}
