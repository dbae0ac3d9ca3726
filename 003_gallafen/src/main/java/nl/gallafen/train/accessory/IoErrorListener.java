package nl.gallafen.train.accessory;

import java.io.IOException;

/**
 * A context that supports communication failure callbacks
 */
public interface IoErrorListener extends ErrorContext {
	/**
	 * Handles a communication error
	 * @param error the raised error
	 */
	public void onIoError(IOException error);
}
