package nl.gallafen.train.accessory;

import java.io.IOException;

/**
 * A callback for reporting communication failures
 */
public interface IoErrorCallback {
	/**
	 * Handles a communication error
	 * @param error the raised error
	 */
	public void onIoError(IOException error);
}
