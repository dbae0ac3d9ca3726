/*
 * Function listener that forwards every loco state change to its session's releaseLoco, ignoring
 * the registry argument.
 */
package nl.gallafen.train.connection;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

class StatusListener extends FunctionListenerAdapter {

	final LocoNetSession owner;

	StatusListener(LocoNetSession owner) {
		this.owner = owner;
	}

	@Override
	public void onLocoStateChanged(LocomotiveRegistry registry, Locomotive2 loco) {
		owner.releaseLoco(loco);
	}
}
