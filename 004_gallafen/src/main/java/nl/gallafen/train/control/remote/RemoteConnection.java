package nl.gallafen.train.control.remote;

import java.io.IOException;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.TurntableModel;

/**
 * A connection to a remote control device.
 */
public interface RemoteConnection {

	/**
	 * Opens the connection to the device.
	 */
	void open() throws IOException;

	/**
	 * Closes the connection to the device.
	 */
	void close() throws IOException;

	void send(TurntableModel message);

	void send(LayoutCar item);
}
