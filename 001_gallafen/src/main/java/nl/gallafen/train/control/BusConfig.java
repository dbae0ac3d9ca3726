package nl.gallafen.train.control;

import java.io.IOException;

/**
 * What a bus handler is given by the station it runs for: where communication failures go.
 */
public interface BusConfig
{
	/**
	 * Handles a communication error of the bus.
	 * @param error the raised error
	 */
	void handleError(IOException error);
}
