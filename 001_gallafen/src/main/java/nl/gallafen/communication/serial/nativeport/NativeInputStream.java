/*
 * An input stream that forwards available, reads and close to a NativePort. Reads and available
 * throw once the port is closed, and closing this stream closes the shared port.
 */
package nl.gallafen.communication.serial.nativeport;

import nl.gallafen.communication.serial.port.PortInputStream;

public final class NativeInputStream extends PortInputStream {
	private final NativePort port;
	
	public NativeInputStream(final NativePort port) {
		this.port = port;
	}

	@Override
	public int available() {
		return port.available();
	}

	@Override
	protected int readBytes(byte[] buffer, int offset, int length) {
		return port.read(buffer, offset, length);
	}

	@Override
	public void close() {
		port.close();
	}
}
