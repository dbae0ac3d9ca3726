/*
 * Forwards each DCC packet offered to this listener to the owning BoosterManager, and returns the
 * answer from handleDccPacket as the accepts result.
 */
package nl.gallafen.train.b.manager;

import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.control.dcc.DccPacketListener;

class BoosterReplyAdapter
		implements DccPacketListener {
	final BoosterManager owner;

	BoosterReplyAdapter(BoosterManager boosterManager) {
		owner = boosterManager;
	}

	@Override
	public boolean accepts(DccPacket dCCPacket) {
		return owner.handleDccPacket(dCCPacket);
	}
}
