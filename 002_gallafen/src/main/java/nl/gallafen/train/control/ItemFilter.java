/*
 * Accept-or-reject test on one packet, which may fail with IOException.
 */
package nl.gallafen.train.control;

import java.io.IOException;

public interface ItemFilter {

	boolean accepts(Packet2 packet) throws IOException;

}
