/*
 * Routes every Motorola packet offered to this listener into the owning BoosterManager, and passes
 * the value from handleMotorolaMessage straight back as the accepts result.
 */
package nl.gallafen.train.b.manager;

import nl.gallafen.train.motorola.BoosterRequestListener;
import nl.gallafen.train.motorola.MotorolaPacket;

class BoosterRequestAdapter
		implements BoosterRequestListener {
	final BoosterManager owner;

	BoosterRequestAdapter(BoosterManager boosterManager) {
		owner = boosterManager;
	}

	@Override
	public boolean accepts(MotorolaPacket message) {
		return owner.handleMotorolaMessage(message);
	}
}
