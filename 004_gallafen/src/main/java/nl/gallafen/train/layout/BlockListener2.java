/*
 * Registers a locomotive in the inherited address table under its second address and then its main
 * address, and removes it from both in the same order. attach and detach cast the model to
 * Locomotive2 and delegate to these methods.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TurntableModel;

public final class BlockListener2 extends VehicleAddressControl {

	public BlockListener2(SignalListener block, Slot slot) {
		super(slot, 80);
	}
	
	synchronized void addBlock(Locomotive2 train) {
		addTrainAt(train, train.getSecondAddress());
		addTrainAt(train, train.getAddress());
	}

	synchronized void removeBlock(Locomotive2 train) {
		removeTrainAt(train, train.getSecondAddress());
		removeTrainAt(train, train.getAddress());
	}

	@Override
	void detach(TurntableModel model) {
		removeBlock((Locomotive2)model);
	}

	@Override
	void attach(TurntableModel model) {
		addBlock((Locomotive2)model);
	}
}
