/*
 * An output stream that forwards writes, flush and close to a NativePort. Writes throw once the
 * port is closed, and closing this stream closes the port that is shared with its input stream.
 */
package nl.gallafen.communication.serial.nativeport;

import nl.gallafen.communication.serial.port.PortOutputStream;

public final class NativeOutputStream extends PortOutputStream {
	private final NativePort port;
	
	public NativeOutputStream(final NativePort port) {
		this.port = port;
	}

	@Override
	protected int writeBytes(byte[] buffer, int offset, int length) {
		return port.write(buffer, offset, length);
	}
	
	@Override
	public void flush() {
		port.flush();
	}

	@Override
	public void close() {
		port.close();
	}
}
