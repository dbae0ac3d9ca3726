/*
 * Adds two FTDI settings to the shared port configuration: a read timeout starting at 10 and a
 * buffer size starting at 256. Both are volatile, so a value set on one thread is seen by others.
 */
package nl.gallafen.communication.serial.ftdi;

import nl.gallafen.communication.serial.PortConfig;

public abstract class BaseFtdiPort extends PortConfig {
	private volatile int readTimeout;
	private volatile int bufferSize;

	protected BaseFtdiPort(final String portName, final int timeout) {
		super(portName, timeout);
		
		readTimeout = 10;
		bufferSize = 256;
	}
	
	public int getReadTimeout() {
		return readTimeout;
	}
	
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	
	public int getBufferSize() {
		return bufferSize;
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
