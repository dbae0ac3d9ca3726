/*
 * Writes to a jSerialComm port as a PortOutputStream; flush does nothing and close closes the
 * whole port.
 */
package nl.gallafen.communication.serial.jserialcomm;

import com.fazecast.jSerialComm.SerialPort;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.port.ClosedPortException;
import nl.gallafen.communication.serial.port.PortOutputStream;

/**
 * jSerialComm port output stream wrapper.
 */
public final class JSerialCommOutputStream extends PortOutputStream {
	private final SerialPort port;

	/**
	 * Constructor.
	 *
	 * @param port the port
	 */
	public JSerialCommOutputStream(SerialPort port) {
		this.port = port;
	}

	@Override
	@SneakyThrows
	protected int writeBytes(byte[] bytes, int offset, int length) {
		// The native call takes length before offset; a negative count becomes
		// ClosedPortException, otherwise the number of bytes written is returned.
		var count = port.writeBytes(bytes, length, offset);
		if (count < 0) {
			throw new ClosedPortException(port.getSystemPortName());
		}

		return count;
	}

	@Override
	public void flush() {
		// No op, not supported
	}

	@Override
	public void close() {
		port.closePort();
	}

}
