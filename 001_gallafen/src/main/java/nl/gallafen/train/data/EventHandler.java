package nl.gallafen.train.data;

/**
 * Receives the messages a channel accepted, one at a time, on the channel's event thread.
 */
public interface EventHandler {

	/**
	 * Handles one accepted message.
	 *
	 * @param message the raw message
	 */
	void process(FixedBytes message);
}
