package nl.gallafen.train.accessory;

import nl.gallafen.communication.iface.Service;

/**
 * The configuration a session is opened with
 */
public interface SessionConfig {
	/** @return the service that describes where the device is reached */
	public Service getService();
	
	/** @return the buffer size of the device streams */
	public int getBufferSize();
	
	/** @return the read timeout in milliseconds */
	public int getTimeout();
}
