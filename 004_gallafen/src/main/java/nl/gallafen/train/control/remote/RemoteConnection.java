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

	/**
	 * Sends a model to the device.
	 * 
	 *            The model to send.
	 */
	void send(TurntableModel message);

	/**
	 * Sends a car to the device.
	 * 
	 *            The car to send.
	 */
	void send(LayoutCar item);
}
