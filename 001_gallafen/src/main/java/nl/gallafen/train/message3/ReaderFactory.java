/*
 * Configures a stream interface that reports a 512-byte buffer and whose reader is a
 * MessageController wrapped in a BufferedDeviceDriver.
 */
package nl.gallafen.train.message3;

import nl.gallafen.train.control.BufferedDeviceDriver;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.StreamInterface;

public final class ReaderFactory extends StreamInterface {

	public static final int BUFFER_SIZE = 512;

	public ReaderFactory(ConnectionSettings connectionSettings) {
		super(connectionSettings, 3);
	}

	@Override
	public int getBufferSize() {
		return BUFFER_SIZE;
	}

	@Override
	public Device2 createReader(final Connection connection) {
		// Each call builds a new controller around the given connection.
		return new BufferedDeviceDriver(new MessageController(connection, this));
	}
}
