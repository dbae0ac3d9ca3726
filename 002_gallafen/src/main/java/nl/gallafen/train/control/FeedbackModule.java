package nl.gallafen.train.control;

import nl.gallafen.train.export.Request;

/**
 * A feedback module on a bus that is polled in turn: it gives the next request to send to it and
 * handles the data that comes back.
 */
public interface FeedbackModule {

	/**
	 * @return the index of the module on the bus, from 0
	 */
	int getIndex();

	void handle(Object data);

	/**
	 * @return true when the module has read its first state
	 */
	boolean isReady();

	Request nextRequest();
}
