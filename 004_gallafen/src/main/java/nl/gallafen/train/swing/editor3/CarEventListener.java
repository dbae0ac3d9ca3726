/*
 * Forwards each change event about the tracked car to the owning CarPanel, one callback per kind
 * of change, so the panel reacts in its own methods. The tracker it listens through is created by
 * the panel at construction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.dispatch.ModelHolder;

final class CarEventListener extends ModelHolder {
	final CarPanel owner;
	public CarEventListener( CarPanel owner) {
		// The panel builds the tracker before this object stores its owner, so the owner field is
		// still unset during the super call.
		super(owner.createTracker());
		this.owner = owner;
	}

	@Override
	protected void onModelChanged(LayoutCar loco) {
		owner.showCar(loco);
	}

	@Override
	protected void onRemoved(LayoutCar won) {
		owner.onItemRemoved(won);
	}

	@Override
	protected void onUpdated(LayoutCar won) {
		owner.onItemUpdated(won);
	}

	@Override
	protected void onSelected(LayoutCar won) {
		owner.onItemSelected(won);
	}

	@Override
	protected void onIndexChanged(LayoutCar won, int index) {
		owner.onItemIndexChanged(won, index);
	}

	@Override
	protected void onDetailChanged(LayoutCar won, LocomotiveProperty e) {
		owner.onCarChanged(won, e);
	}

}
