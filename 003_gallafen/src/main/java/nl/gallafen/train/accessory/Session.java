package nl.gallafen.train.accessory;

import java.io.Closeable;

import nl.gallafen.train.control.ConnectionType2;

/**
 * A session is an abstraction of a channel used to transmit data to and from an external device
 */
public interface Session extends Closeable {
	/** @return the kind of connection */
	public ConnectionType2 getType();
	
	/** @return true, if we are connected to the device */
	public boolean isConnected();
	
	/**
	 * Opens the session 
	 * @param config the configuration to open with
	 * @return the device io that was opened
	 */
	public DeviceIo open(SessionConfig config);
}
