/*
 * Keeps the panel's selected car in step with the car list. A removed car is deselected. When the
 * list starts over, the selection moves to the object the list now holds under the same name. The
 * other list events are received and ignored.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.dispatch.TrainActionDispatcher;

final class CarListListener extends TrainActionDispatcher {
	final CarPanel owner;
	CarListListener( CarPanel owner) {
		this.owner = owner;
	}
	@Override
	public void onTurnoutSet(LocomotiveListener fty, LayoutCar won) {
	}

	@Override
	protected void handleUpdate(LocomotiveListener fty, LayoutCar car) {
	}

	@Override
	protected void handleRemove(LocomotiveListener fty, LayoutCar car) {
		// This is an identity check, so only the exact removed object clears the selection.
		if (owner.getSelectedCar() == car) {
			owner.setSelectedCar(null);
		}
	}

	@Override
	protected void handleStart(LocomotiveListener fty) {
		LayoutCar previous = owner.getSelectedCar();
		if (previous != null) {
			// The old car is looked up by name, so the selection follows to the object the list
			// now holds for that name.
			LayoutCar now = (LayoutCar) fty.findByName(previous.getName2());
			// Reselecting only when the object differs skips a needless selection change when the
			// same instance is still in the list.
			if (now != previous) {
				owner.setSelectedCar(now);
			}
		}
	}

	@Override
	public void onTurnoutChanged(LocomotiveListener fty,
			LayoutCar won, LocomotiveProperty type, Object oldvalue) {
	}
	@Override
	protected void handleAction(LocomotiveListener fty,
			LayoutCar car, LocomotiveProperty type) {
	}
}
