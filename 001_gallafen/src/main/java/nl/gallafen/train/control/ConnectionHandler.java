/*
 * Declares a named network target that sends a Payload with SendOptions, exposes an options list
 * and can be reset.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.bytes.Payload;
import nl.gallafen.communication.discovery.SendOptions;
import nl.gallafen.util.ImmutableList;

public interface ConnectionHandler extends NetworkTarget {

	String getName();

	void send(Payload in, SendOptions sendOptions);

	ImmutableList getOptions();

	void reset();

}
