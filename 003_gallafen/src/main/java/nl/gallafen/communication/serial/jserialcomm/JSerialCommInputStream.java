/*
 * Reads from a jSerialComm port as a PortInputStream; closing this stream closes the whole port.
 */
package nl.gallafen.communication.serial.jserialcomm;

import com.fazecast.jSerialComm.SerialPort;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.port.ClosedPortException;
import nl.gallafen.communication.serial.port.PortInputStream;

/**
 * jSerialComm port input stream wrapper.
 */
public final class JSerialCommInputStream extends PortInputStream {
	private final SerialPort port;

	/**
	 * Constructor.
	 *
	 * @param port the port
	 */
	public JSerialCommInputStream(SerialPort port) {
		this.port = port;
	}

	@Override
	public int available() {
		return port.bytesAvailable();
	}

	@Override
	@SneakyThrows
	public int readBytes(byte[] bytes, int offset, int length) {
		// The native call takes length before offset. A negative count means the port is gone and
		// becomes ClosedPortException, while zero is returned as is.
		var count = port.readBytes(bytes, length, offset);
		if (count < 0) {
			throw new ClosedPortException(port.getSystemPortName());
		}

		return count;
	}

	@Override
	public void close() {
		port.closePort();
	}

}
