/*
 * Relays signal events to the owning block controller: passes, changes and removals map one to one
 * onto controller calls, while a property update recomputes sides only for signal type changes.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractLocoListener;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.State;

/**
 * Notifies the parent block controller when a signal is changed, passed or removed.
 */
class SignalListener2 extends AbstractLocoListener {

	final BlockController controller;

	SignalListener2(BlockController host) {
		this.controller = host;
	}

	@Override
	public void onPassed(Signal aspect, State state) {
		this.controller.onItemStateChanged(aspect, state);
	}

	@Override
	public void onSignalChanged(Signal aspect) {
		this.controller.onItemChanged(aspect);
	}

	@Override
	public void onUpdated(Signal aspect, ObjectProperty definition, Object info) {
		if (definition == ObjectProperty.SIGNAL_TYPE) {
			// The cast assumes that each signal reporting a type change is a SpeedControl.
			SpeedControl signal = (SpeedControl)aspect;
			Direction side = this.controller.sideOfSignal(signal);

			// A signal that resolves to no side of the block causes no side update.
			if (side.isSet()) {
				this.controller.updateSides(side);
			}
		}
	}

	@Override
	public void onSignalRemoved(Signal aspect) {
		this.controller.onItemRemoved(aspect);
	}
}
