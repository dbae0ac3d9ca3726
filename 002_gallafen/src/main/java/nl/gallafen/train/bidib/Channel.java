package nl.gallafen.train.bidib;

import java.io.IOException;

import nl.gallafen.util.ImmutableList;

/**
 * The link over which the nodes of a BiDiB system send their messages
 */
public interface Channel {
	/**
	 * Sends the message
	 */
	void send(BidibMessage msg);

	/**
	 * Sends the messages as one batch
	 */
	void send(ImmutableList messages);

	/**
	 * Returns the nodes known on this link
	 */
	NodeRegistry getRegistry();

	/**
	 * Reports a failure of the link
	 */
	void reportError(IOException e);
}
