package nl.gallafen.train.control;

/**
 * Settings of the queue in which a connection keeps the replies it reads.
 */
public interface QueueSettings {

	/**
	 * @return the time in milliseconds to wait for one reply
	 */
	int getTimeout();
}
