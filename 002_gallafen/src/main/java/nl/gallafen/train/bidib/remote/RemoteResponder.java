package nl.gallafen.train.bidib.remote;

import nl.gallafen.train.bidib.BidibMessage;

/**
 * Answers the requests that a BiDiB system sends to this program as a node
 */
public interface RemoteResponder {
	/**
	 * Sends an answer
	 */
	void send(BidibMessage msg);

	/**
	 * Returns the positions of the GETALL/GETNEXT series in progress
	 */
	ReplyCursors cursors();
}
