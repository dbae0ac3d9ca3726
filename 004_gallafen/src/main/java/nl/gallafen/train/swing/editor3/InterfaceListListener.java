/*
 * Registry listener for the interface list: a registry-wide event rebuilds the list from every
 * registered interface, and a change to one interface is forwarded so only that interface's panel
 * updates.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.dispatch.TrainControllerBase;

class InterfaceListListener extends TrainControllerBase {

	final InterfaceListPanel owner;

	InterfaceListListener(InterfaceListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handleTrainEvent(TrainRegistry registry) {
		owner.setInterfaces(registry.getAll());
	}

	@Override
	public void handlePair(Connection2 trainInterface,
			InterfaceChange property) {
		owner.onInterfaceChanged(trainInterface, property);
	}
}
