package nl.gallafen.train.b.manager;

import nl.gallafen.train.motorola.MotorolaPacket;
import nl.gallafen.train.motorola.MotorolaSink;

/**
 * Hands each Motorola message of the software generator to the owning BoosterManager, which sends
 * it to the device.
 */
class MotorolaAdapter
		implements MotorolaSink {
	final BoosterManager owner;

	MotorolaAdapter(BoosterManager boosterManager) {
		owner = boosterManager;
	}

	@Override
	public boolean emit(MotorolaPacket message) {
		return owner.handleMotorolaMessage(message);
	}
}
