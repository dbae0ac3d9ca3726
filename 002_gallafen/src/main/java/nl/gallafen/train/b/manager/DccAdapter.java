package nl.gallafen.train.b.manager;

import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.dcc.Interface;

/**
 * Hands each DCC packet of the software generator to the owning BoosterManager, which sends it to
 * the device.
 */
class DccAdapter
		implements Interface {
	final BoosterManager owner;

	DccAdapter(BoosterManager boosterManager) {
		owner = boosterManager;
	}

	@Override
	public boolean send(DccPacket packet) {
		return owner.handleDccPacket(packet);
	}
}
