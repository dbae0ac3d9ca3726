package nl.gallafen.train.control.dcc;

import nl.gallafen.train.dcc.DccPacket;

/**
 * Receives the DCC packets sent on the track and tells whether it accepted each.
 */
public interface DccPacketListener {

	boolean accepts(DccPacket packet);
}
