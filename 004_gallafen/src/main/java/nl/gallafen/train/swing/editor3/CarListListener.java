package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.dispatch.TrainActionDispatcher;

final class CarListListener extends TrainActionDispatcher {
	final CarPanel owner;
	CarListListener( CarPanel owner) {
		this.owner = owner;
	}
	@Override
	public void onTurnoutSet(LocomotiveFactory fty, Locomotive won) {
	}

	@Override
	protected void handleUpdate(LocomotiveFactory fty, Locomotive car) {
	}

	@Override
	protected void handleRemove(LocomotiveFactory fty, Locomotive car) {
		// Clears the panel when its car leaves the list.
		if (owner.getSelectedCar() == car) {
			owner.setSelectedCar(null);
		}
	}

	@Override
	protected void handleStart(LocomotiveFactory fty) {
		// After a reload, finds the shown car again by name; a different instance or null replaces
		// the selection.
		Locomotive previous = owner.getSelectedCar();
		if (previous != null) {
			Locomotive now = (Locomotive) fty.findByName(previous.getName2());
			if (now != previous) {
				owner.setSelectedCar(now);
			}
		}
	}

	@Override
	public void onTurnoutChanged(LocomotiveFactory fty,
			Locomotive won, LocomotiveProperty type, Object oldvalue) {
	}
	@Override
	protected void handleAction(LocomotiveFactory fty,
			Locomotive car, LocomotiveProperty type) {
	}
}
