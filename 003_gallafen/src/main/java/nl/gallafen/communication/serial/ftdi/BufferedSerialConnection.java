package nl.gallafen.communication.serial.ftdi;

import nl.gallafen.communication.serial.PortConfig;

/**
 * A serial connection
 */
public abstract class BufferedSerialConnection extends PortConfig {

	/**
	 * Used by the FTDI connection as the latency timer while opening, in milliseconds.
	 */
	private volatile int readTimeout = 10;
	/**
	 * Used as both the USB transfer-in and transfer-out size when the port opens.
	 */
	private volatile int bufferSize = 256;

	/**
	 * Constructor.
	 *
	 * @param portName   the port name
	 * @param timeoutMs  the read/write timeout in ms
	 */
	protected BufferedSerialConnection(String portName, int timeoutMs) {
		// PortConfig keeps the read/write timeout as its port number.
		super(portName, timeoutMs);
	}

	/**
	 * Gets read timeout in ms.
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Sets read timeout in ms.
	 */
	public void setReadTimeout(int value) {
		readTimeout = value;
	}

	/**
	 * Gets buffer size in bytes.
	 */
	public int getBufferSize() {
		return bufferSize;
	}

	/**
	 * Sets buffer size.
	 */
	public void setBufferSize(int value) {
		bufferSize = value;
	}

}
