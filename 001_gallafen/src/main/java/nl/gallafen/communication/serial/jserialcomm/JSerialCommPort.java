/*
 * Adapts a jSerialComm SerialPort to the shared port configuration. open turns the stored settings
 * into jSerialComm integer codes. It applies flow control, line parameters and timeouts, flushes
 * the buffers when the library version is 2.8 or later, then opens the port. Settings are applied
 * before openPort. Each stream request wraps the same SerialPort in a new stream.
 */
package nl.gallafen.communication.serial.jserialcomm;

import com.fazecast.jSerialComm.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.PortConfig;
import nl.gallafen.communication.serial.StopBits;

public final class JSerialCommPort extends PortConfig {
	/**
	 * Parsed once, when the class loads, from the library's version string. open skips the buffer
	 * flush when this is null.
	 */
	public static Version driverVersion = Version.parse(SerialPort.getVersion());
	private final SerialPort port;
	
	public JSerialCommPort(final SerialPort port, int timeout) {
		super(port.getSystemPortName(), timeout);
		this.port = port;
	}

	@Override
	public void open() {
		// Baud rate, data bits and parity go to jSerialComm as their ordinals, unchanged. Stop
		// bits and flow control need the mapping helpers below.
		final int baudRate = getBaudRate().getOrdinal();
		final int dataBits = getDataBits2().getOrdinal();
		final int stopBits = stopBitsCode(getStopBits2());
		final int parity = getParity2().getOrdinal();
		final int flowControl = flowControlCode(getFlowControl());
		final int timeout = getPortNumber();
		port.setFlowControl(flowControl);
		port.setComPortParameters(baudRate, dataBits, stopBits, parity);
		// The read and write timeouts both take the value from getPortNumber.
		port.setComPortTimeouts(257, timeout, timeout);
		// With an unknown or older library version, the flush is skipped and the port opens with
		// whatever its buffers hold.
		if (driverVersion != null) {
			if (driverVersion.isAtLeast(2, 8)) {
				port.flushIOBuffers();
			}
		}
		port.openPort();
	}

	@Override
	public boolean isOpen() {
		return port.isOpen();
	}

	@Override
	public void close() {
		port.closePort();
	}

	@Override
	public OutputStream getOutputStream() {
		return new JSerialCommOutputStream(port);
	}

	@Override
	public InputStream getInputStream() {
		return new JSerialCommInputStream(port);
	}

	/**
	 * Only S1_5 and S2 get their own codes. Every other value, S1 included, falls to one stop bit.
	 */
	private static int stopBitsCode(StopBits stopBits) {
		int stopBitsCode;

		switch (stopBits) {
		case S1_5:
			stopBitsCode = SerialPort.ONE_POINT_FIVE_STOP_BITS;
			break;
		case S2:
			stopBitsCode = SerialPort.TWO_STOP_BITS;
			break;
		default:
			stopBitsCode = SerialPort.ONE_STOP_BIT;
			break;
		}

		return stopBitsCode;
	}
	
	/**
	 * Bidirectional modes OR both direction flags together, so RTSCTS gives RTS_ENABLED |
	 * CTS_ENABLED. The _IN variants map to the receive-side flag only (CTS, or XON/XOFF in), and
	 * the _OUT variants to the send side only. NONE and any unlisted value disable flow control.
	 */
	private static int flowControlCode(FlowControl flowControl) {
		int flowControlCode;

		switch (flowControl) {
		case RTSCTS:
			flowControlCode = SerialPort.FLOW_CONTROL_RTS_ENABLED
					| SerialPort.FLOW_CONTROL_CTS_ENABLED;
			break;
		case RTSCTS_IN:
			flowControlCode = SerialPort.FLOW_CONTROL_CTS_ENABLED;
			break;
		case RTSCTS_OUT:
			flowControlCode = SerialPort.FLOW_CONTROL_RTS_ENABLED;
			break;
		case XONXOFF:
			flowControlCode = SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED
					| SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
			break;
		case XONXOFF_IN:
			flowControlCode = SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
			break;
		case XONXOFF_OUT:
			flowControlCode = SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
			break;
		case NONE:
		default:
			flowControlCode = SerialPort.FLOW_CONTROL_DISABLED;
			break;
		}

		return flowControlCode;
	}
}
