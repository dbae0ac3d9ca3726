package nl.gallafen.train.accessory;

/**
 * Something that holds a connection to a device.
 */
public interface Connectable {

	/**
	 * Opens the connection to the device.
	 */
	public void connect();

	/**
	 * Closes the connection to the device.
	 */
	public void disconnect();
}
